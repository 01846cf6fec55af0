/*
 * Helpers for logging a throwable's full stack trace under one tag, reading an asset as text
 * through AssetsUtils, and decrypting configuration text.
 */
package com.qk.plugin.js.shell.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.norriria.usrcck.util.AssetsUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class CommonUtil {
    private static final String TAG = "jsShell.util";

    public static void printThrowableInfo(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        Log.e(TAG, sw.toString());
    }

    /**
     * 读取assets中的文件内容
     */
    public static String getContent(Context context, String assetName) throws IOException {
        return AssetsUtils.readAssetsString(context, assetName);
    }

    /**
     * 解密配置：Base64解码后按key逐字节异或
     */
    public static String decrypt(String content, String key) {
        // trim removes surrounding whitespace, such as a trailing newline in an asset file, before
        // decoding.
        byte[] data = Base64.decode(content.trim(), Base64.DEFAULT);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with a 3-byte key, data byte 4 is XORed with key byte 1.
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}

package com.norriria.usrcck.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * 读取assets中的文本文件
     */
    public static String readAssetsString(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once, so a UTF-8 character split across two
            // 4096-byte reads stays intact.
            return out.toString("UTF-8");
        }
    }
}

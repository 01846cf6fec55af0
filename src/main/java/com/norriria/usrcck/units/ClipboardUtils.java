/*
 * Puts the given text on the system clipboard as a plain-text clip labelled "text", replacing
 * whatever clip was there before.
 */
package com.norriria.usrcck.units;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    /**
     * 复制文字到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

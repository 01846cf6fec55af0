package com.qk.plugin.js.shell.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class RomUtil {

    /**
     * 是否刘海屏
     */
    public static boolean hasNotchScreen(Activity activity) {
        // Display cutout insets exist only from Android P; earlier versions always report no
        // notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null until the decor view is attached, which also gives false.
        return insets != null && insets.getDisplayCutout() != null;
    }
}

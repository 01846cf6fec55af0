/*
 * Pass-through to android.util.Log with the same tag and message; the three-argument error form
 * also logs the throwable.
 */
package com.norriria.usrcck.units;

import android.util.Log;

/**
 * SDK日志
 */
public class BstLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}

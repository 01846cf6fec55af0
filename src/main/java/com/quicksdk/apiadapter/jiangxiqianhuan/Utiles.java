/*
 * Parses decimal strings into long or int values, falling back to a given default on any failure
 * and logging the reason at debug level.
 */
package com.quicksdk.apiadapter.jiangxiqianhuan;

import android.util.Log;

public class Utiles {
    private final static String TAG = "channel.jiangxiqianhuan";

    public static long stringToLong(String str, long defaultValue) {
        long result ;
        try {
            // e.g. "42" gives 42, while null, "4.2" or a number outside the type's range gives
            // defaultValue.
            result = Long.valueOf(str);
        } catch (Exception e) {
            Log.d(TAG, "stringToLong: " + e.toString());
            result = defaultValue;
        }

        return result;
    }

    public static int stringToInt(String str, int defaultValue) {
        int result ;
        try {
            result = Integer.valueOf(str);
        } catch (Exception e) {
            Log.d(TAG, "stringToLong: " + e.toString());
            result = defaultValue;
        }

        return result;
    }
}

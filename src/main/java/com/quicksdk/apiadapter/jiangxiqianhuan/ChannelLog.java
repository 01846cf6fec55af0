/*
 * Thin wrappers that send messages to android.util.Log at debug, info, warning and error level
 * under one fixed channel tag.
 */
package com.quicksdk.apiadapter.jiangxiqianhuan;

import android.util.Log;

/**
 * 渠道日志
 */
public class ChannelLog {
	private final static String TAG = "channel.jiangxiqianhuan";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

/*
 * Handler that adds only a public, mutable url field.
 */
package com.norriria.usrcck.util;

import android.os.Handler;

/**
 * handler基类
 */
public class TempHandler extends Handler {
	public String url;
}

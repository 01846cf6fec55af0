/*
 * Orientation name constants. Comparing with == works only against these constants or other
 * compile-time literals, not against strings built at run time.
 */
package com.norriria.usrcck.type;

/**
 * 屏幕方向，调用方用 == 比较
 */
public class Orientation {
    public static final String Landscape = "landscape";
    public static final String Portrait = "portrait";
}

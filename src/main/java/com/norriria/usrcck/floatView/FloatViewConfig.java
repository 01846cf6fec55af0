package com.norriria.usrcck.floatView;

import android.graphics.Bitmap;

/**
 * 悬浮球图片，初始化时下载
 */
public class FloatViewConfig {
    /**
     * One shared instance; both bitmaps stay null until something assigns them.
     */
    private static final FloatViewConfig INSTANCE = new FloatViewConfig();
    public Bitmap ballImage;
    public Bitmap borderImage;

    public static FloatViewConfig getInstance() {
        return INSTANCE;
    }
}

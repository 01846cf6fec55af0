/*
 * WebView whose corners can be rounded: setRadius installs an outline provider built from the
 * view's size at each outline query and clips drawing to it.
 */
package com.norriria.usrcck.units;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;

/**
 * 圆角WebView
 */
public class CorWebView extends WebView {

    public CorWebView(Context context) {
        super(context);
    }

    /**
     * 设置圆角半径，0为直角
     */
    public void setRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Radius 0 turns clipping off, so the corners stay square.
        setClipToOutline(radius > 0);
    }
}

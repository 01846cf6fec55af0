package com.qk.plugin.js.shell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 游戏页面的WebView
 */
public class GameWebView extends WebView {

    public GameWebView(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor lets the view be inflated from XML layouts.
     */
    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

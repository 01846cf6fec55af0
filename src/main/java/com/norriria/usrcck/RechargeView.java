package com.norriria.usrcck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norriria.usrcck.units.WebObject;

/**
 * 第三方支付页面
 */
public class RechargeView {
    private final WebView webView;

    public RechargeView(Activity activity) {
        webView = new WebView(activity);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void recharge(Activity activity, String url, final BstProxyManager manager) {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://") || url.startsWith("alipays://")
                        || url.startsWith("mailto:") || url.startsWith("tel:")) {
                    manager.pay(url);
                    return true;
                }
                return false;
            }
        });
        WebObject webObject = new WebObject(activity);
        webObject.setgCallback(manager);
        // Page scripts reach webObject under the name android, and it has the same manager as its
        // callback.
        webView.addJavascriptInterface(webObject, "android");
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }
}

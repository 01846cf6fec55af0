package com.norriria.usrcck.units;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norriria.usrcck.BstProxyManager;
import com.norriria.usrcck.type.Orientation;

/**
 * 自定义网页覆盖层
 */
public class TempView extends RelativeLayout {
    private CorWebView webView;
    private String url;
    private WebObject webObject;
    private Activity mActivity;

    public TempView(Context context) {
        super(context);
    }

    @SuppressLint({"JavascriptInterface", "WrongConstant", "ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public void loadUrl(final Activity activity, final BstProxyManager callback, String url) {
        this.url = url;
        mActivity = activity;
        webView = new CorWebView(activity);

        final WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setAllowContentAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                BstLog.e("Temp", "shouldOverrideUrlLoading url:" + url);
                if (url == null) return false;
                if (url.startsWith("weixin://biz/ww/kefu/https://work.weixin.qq.com/kfid/")) {
                    webView.goBack();
                    try {
                        // NEW_TASK is added, and any Throwable from parsing or launching becomes a
                        // toast. Returning true either way stops the WebView from loading the
                        // weixin URL.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "请检查是否已经安装微信", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                if (url.startsWith("weixin://biz/ww/")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "请检查是否已经安装微信", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                // All remaining URLs load inside this view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injected after every finished page. The first script sets the onclick of the
                // element with id 'cancel-payment-button' to call window.onCancelPayment. The
                // second script defines that function to call Android.onCancelPayment(). The
                // handler looks up the function only at click time, so defining it second still
                // works.
                webView.evaluateJavascript("javascript:(function() {" +
                        "document.getElementById('cancel-payment-button').onclick = function() {" +
                        "    window.onCancelPayment();" +
                        "};" +
                        "})();", null);
                webView.evaluateJavascript("javascript:window.onCancelPayment = function() {" +
                        "    Android.onCancelPayment();" +
                        "}", null);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // If openOtherSite returns false, the base implementation forwards the URL string
                // to the overload above, so the weixin handling still applies.
                return callback.openOtherSite(webView, request) || super.shouldOverrideUrlLoading(webView, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Resource URLs containing "/payment/index.apsx" are only logged.
                if (url.indexOf("/payment/index.apsx") > -1) {
                    BstLog.i("pay_url", url);
                }

                try {
                    if (url.startsWith("weixin://biz/ww/profile")) {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                        webView.goBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onLoadResource(view, url);
            }
        });
        // Unlike NoticeView, the WebObject is built on the activity passed in.
        webObject = new WebObject(activity);
        webObject.setgCallback(callback);
        webView.addJavascriptInterface(webObject, "android");


        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window mWindow = activity.getWindow();
        DisplayMetrics defaultDisplay = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(defaultDisplay);

        LayoutParams layout;

        mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条在WebView按键风格为内部覆盖
        webView.setForegroundGravity(Gravity.CENTER);
        webView.requestFocus();
        // In landscape the view is 5/4 of the height wide and 20 px short of full height; a
        // 1080-px-tall screen gives 1350x1060. In portrait a 1080-px-wide screen gives
        // 108*9-20=952 wide and 108*45/4=1215 tall.
        if (TextUtils.equals(BstConfig.getOrientation(activity), Orientation.Landscape)) {
            layout = new LayoutParams( defaultDisplay.heightPixels * 5 / 4, defaultDisplay.heightPixels - 20);
        } else {
            layout = new LayoutParams( defaultDisplay.widthPixels / 10 * 9 - 20, defaultDisplay.widthPixels / 10 * 45/4);
        }
        // This rule centres the web view because this RelativeLayout is its parent.
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setLayoutParams(layout);

        String domain = webObject.getBstConfig().getBstDomain();
        if (!url.toLowerCase().contains("http://") && !url.toLowerCase().contains("https://")) {
            url = domain + url;
        }
        BstLog.i("NoticeView", "url: " + url);
        webView.loadUrl(url);

        // The fullscreen flags and the hidden action bar apply to the host activity's window.
        mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) actionBar.hide();

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 拦截点击，防止穿透到下层
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // A transparent background lets content beneath show through the page's transparent areas.
        webView.setBackgroundColor(Color.TRANSPARENT);
        this.addView(webView);
    }
}

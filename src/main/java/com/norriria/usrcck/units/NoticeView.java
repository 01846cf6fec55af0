/*
 * Builds a notice overlay: a full-screen horizontal LinearLayout holding one CorWebView sized as a
 * fraction of the display. The view loads the given URL after making it absolute against the
 * configured domain. Links using the weixin, alipays, mailto and tel schemes go to other apps
 * through intents, and other string-URL navigations stay inside the view. Request-based
 * navigations go to BstProxyManager.openOtherSite first. A WebObject bound to that manager is
 * exposed to page scripts as "android". The caller shows the layout returned by the NoticeView
 * method, and taps on the root call removeNotice; destroy releases the web view.
 */
package com.norriria.usrcck.units;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norriria.usrcck.BstProxyManager;
import com.norriria.usrcck.type.Orientation;

/**
 * 公告界面
 */
public class NoticeView extends View {
    // 基础布局
    private LinearLayout rootLayout;
    // 容器
    private CorWebView webView;
    private String url;
    private WebObject webObject;
    /**
     * Selects the sizing branch: only 1 gets the orientation-specific sizes, and any other value
     * keeps the default 80% box.
     */
    int engineId = 0;
    /**
     * Context from the constructor, used for the WebObject and the root layout, while the web view
     * itself is built on the activity.
     */
    private Context mContext;

    public NoticeView(Context context) {
        super(context);
        mContext = context;
    }

    @SuppressLint({"JavascriptInterface", "WrongConstant", "ClickableViewAccessibility", "SetJavaScriptEnabled", "UseSparseArrays"})
    public LinearLayout NoticeView(final Activity activity, final BstProxyManager callback, int engineId, String url) {
        defaultWebView(activity, callback, engineId, url);

        return rootLayout;
    }

    @SuppressLint({"WrongConstant", "JavascriptInterface"})
    private void defaultWebView(final Activity mainActivity, final BstProxyManager callback, int engineId, String url) {
        this.url = url;
        this.engineId = engineId;
        webView = new CorWebView(mainActivity);
        webView.setWebViewClient(new WebViewClient());
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setAllowContentAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                BstLog.e("NoticeView", "shouldOverrideUrlLoading url:" + url);
                // Returning false for a null URL leaves loading to the WebView.
                if (url == null) return false;
                try {
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")//电话
                    ) {
                        // The component and selector are cleared and the BROWSABLE category is
                        // added, so only activities that accept browsable links can receive the
                        // intent.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        mainActivity.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Reached when parsing fails or no app handles the intent. Only weixin and
                    // alipays links get a toast, and returning false lets the WebView try the URL
                    // itself.
                    if (url.startsWith("weixin://")) {
                        Toast.makeText(mainActivity, "请检查是否已经安装微信", Toast.LENGTH_LONG).show();
                    } else if (url.startsWith("alipays://")) {
                        Toast.makeText(mainActivity, "请检查是否已经安装支付宝", Toast.LENGTH_LONG).show();
                    }
                    return false; //没有安装
                }
                // Any other URL is loaded inside this view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // If openOtherSite returns false, the base implementation passes the URL string to
                // the overload above, so the scheme handling still applies.
                return callback.openOtherSite(view, request) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
        webObject = new WebObject(mContext);
        webObject.setgCallback(callback);
        webView.addJavascriptInterface(webObject, "android");

        WindowManager windowManager = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics defaultDisplay = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(defaultDisplay);
        // The default box is 80% of each dimension, offset by 10%. On a 1920x1080 display that
        // gives 1536x864 at x=192, y=108. Division happens before multiplication, so for example
        // 1925 wide gives 192*8 = 1536.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(defaultDisplay.widthPixels / 10 * 8, defaultDisplay.heightPixels / 10 * 8);

        mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        webView.setLayoutParams(layout);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条在WebView按键风格为内部覆盖
        webView.setForegroundGravity(Gravity.CENTER);
        webView.setX(defaultDisplay.widthPixels / 10);
        webView.setY(defaultDisplay.heightPixels / 10);
        // Engine 1 in landscape uses half the width, centred and shifted 50 px right. For 1920
        // wide that is 960 px at x=(1920-960)/2+50=530.
        if (engineId == 1 && BstConfig.getOrientation(mainActivity) == Orientation.Landscape) {
            RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams((defaultDisplay.widthPixels / 10) * 5, (defaultDisplay.heightPixels / 10) * 8);
            webView.setX((defaultDisplay.widthPixels - ((defaultDisplay.widthPixels / 10) * 5)) / 2 + 50);
            webView.setY((defaultDisplay.heightPixels / 10));
            webView.setLayoutParams(layout1);
        }
        // Engine 1 in portrait uses 90% of each dimension and sits against the bottom edge. For
        // 1080x1920 that is 972x1728 at x=54, y=1920-1728=192.
        if (engineId == 1 && BstConfig.getOrientation(mainActivity) == Orientation.Portrait) {
            RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams((defaultDisplay.widthPixels / 10) * 9, (defaultDisplay.heightPixels / 10) * 9);

            webView.setX((defaultDisplay.widthPixels - ((defaultDisplay.widthPixels / 10) * 9)) / 2);
            webView.setY(defaultDisplay.heightPixels - (defaultDisplay.heightPixels / 10) * 9);
            webView.setLayoutParams(layout1);
        }


        String domain = webObject.getBstConfig().getBstDomain();
        if (!url.toLowerCase().contains("http://") && !url.toLowerCase().contains("https://")) {
            url = domain + url;
        }
        BstLog.i("NoticeView", "url: " + url);
        webView.loadUrl(url);

        // These fullscreen settings apply to the host activity's window, not just to this overlay.
        mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = mainActivity.getActionBar();
        if (actionBar != null) actionBar.hide();

        rootLayout = new LinearLayout(mContext);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that reach the root layout, outside the web view's area, ask the manager to
                // remove the notice.
                callback.removeNotice();
            }
        });
        // A transparent background lets whatever lies beneath show through the page's transparent
        // areas.
        webView.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.addView(webView);
    }

    public CorWebView getWebView() {
        return this.webView;
    }

    public void destroy() {
        // The null check covers destroy being called before the NoticeView method has built the
        // web view.
        if (this.webView != null) {
            this.webView.destroy();
        }
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }
}

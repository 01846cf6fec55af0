package com.norriria.usrcck.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriria.usrcck.BstProxyManager;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.CorWebView;
import com.norriria.usrcck.units.URLImage;
import com.norriria.usrcck.units.WebObject;
import com.norriria.usrcck.util.GlobalLayoutUtil;

/**
 * 登录界面，登录后也承载充值和个人中心页面
 */
public class LoginView {
    /**
     * Half-transparent black: alpha 0x80 is 128 of 255, about 50%.
     */
    private static final int MASK_COLOR = 0x80000000;
    private final Activity mActivity;
    // 基础布局
    private LinearLayout rootLayout;
    // 顶部栏
    private LinearLayout topLayout;
    private TextView textView;
    private View mask2;
    private CorWebView webView;
    private GlobalLayoutUtil globalLayoutUtil;
    private boolean clickOutSideClose;
    private boolean loginStatus;

    public LoginView(Activity activity) {
        mActivity = activity;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public LinearLayout LoginGame(Activity activity, final BstProxyManager callback, int engineId, final String btnBGUrl) {
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 点击网页外部区域关闭
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags start false and are set only through their setters, so tapping
                // outside the page does nothing until both are true.
                if (clickOutSideClose && loginStatus) {
                    callback.hide_sdk_loginwindow();
                }
            }
        });

        topLayout = new LinearLayout(activity);
        topLayout.setBackgroundColor(Color.WHITE);
        final ImageView backButton = new ImageView(activity);
        backButton.setLayoutParams(new LinearLayout.LayoutParams(96, 96));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the page history first and closes the window only when there is
                // nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    callback.hide_sdk_loginwindow();
                }
            }
        });
        topLayout.addView(backButton);
        textView = new TextView(activity);
        topLayout.addView(textView);
        rootLayout.addView(topLayout);
        // The icon is downloaded off the main thread and applied on the UI thread; on failure the
        // bitmap is null and the button stays empty.
        if (btnBGUrl != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap image = URLImage.getURLimage(btnBGUrl);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            backButton.setImageBitmap(image);
                        }
                    });
                }
            }).start();
        }

        webView = new CorWebView(activity);
        // Height 0 with weight 1 gives the page the space left after the top bar; with mask2 shown
        // at weight 0.2 the page gets 1/1.2 of it, about 83%.
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        // No cache, so every load of the login page goes to the server.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The channel callback may claim the request first; otherwise the default handling
                // decides.
                return callback.openOtherSite(view, request) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web URLs stay in the page; any other scheme goes to callback.pay and is not
                // loaded here.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // 微信、支付宝等链接交给系统
                callback.pay(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on every page start, so the callback sees each redirect during login.
                callback.updateLoginRedirectDomain(url);
            }
        });
        WebObject webObject = new WebObject(activity);
        webObject.setgCallback(callback);
        webView.addJavascriptInterface(webObject, "android");
        rootLayout.addView(webView);

        mask2 = new View(activity);
        mask2.setBackgroundColor(MASK_COLOR);
        // Hidden by default; when shown it shades a strip below the page.
        mask2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.2f));
        mask2.setVisibility(View.GONE);
        rootLayout.addView(mask2);

        // 键盘弹出时网页上移
        globalLayoutUtil = new GlobalLayoutUtil(activity, rootLayout, webView);
        // Uses the static BstConfig values, so a BstConfig must already have been built; e.g.
        // APP_ID x and engineId 3 give DOMAIN + /sdk/login.aspx?appid=x&engineid=3.
        webView.loadUrl(BstConfig.DOMAIN + "/sdk/login.aspx?appid=" + BstConfig.APP_ID + "&engineid=" + engineId);
        return rootLayout;
    }

    public CorWebView getWebView() {
        return webView;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Dims the whole root background, while mask2 shades only its own strip.
     */
    public void visibleMask() {
        rootLayout.setBackgroundColor(MASK_COLOR);
    }

    public void invisibleMask() {
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void visibleMask2() {
        mask2.setVisibility(View.VISIBLE);
    }

    public void invisibleMask2() {
        mask2.setVisibility(View.GONE);
    }

    public void visibleTop() {
        // Alpha is reset because alphaTop may have left it at 0.
        topLayout.setAlpha(1f);
        topLayout.setVisibility(View.VISIBLE);
    }

    public void invisibleTop() {
        topLayout.setVisibility(View.GONE);
    }

    /**
     * 顶部栏透明但保留位置
     */
    public void alphaTop() {
        topLayout.setVisibility(View.VISIBLE);
        topLayout.setAlpha(0f);
    }

    public void visibleText() {
        textView.setVisibility(View.VISIBLE);
    }

    public void invisibleText() {
        textView.setVisibility(View.GONE);
    }

    /**
     * 隐藏软键盘
     */
    public void dismissNativeInputPopup() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing before LoginGame has created the page.
        if (imm != null && webView != null) {
            imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
    }

    public void setClickOutSideClose(boolean clickOutSideClose) {
        this.clickOutSideClose = clickOutSideClose;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * Releases the layout listener, then destroys the page; the fields keep their references
     * afterwards.
     */
    public void destroy() {
        if (globalLayoutUtil != null) {
            globalLayoutUtil.release();
        }
        if (webView != null) {
            webView.destroy();
        }
    }
}

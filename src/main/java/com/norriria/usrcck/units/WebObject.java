/*
 * Bridge that SDK web pages call: each @JavascriptInterface method forwards to the BstProxyManager
 * given through setgCallback. Login and recharge results and some account calls run directly on
 * the thread WebView uses for bridge calls. The rest are posted to the UI thread through the
 * manager's runOnUiThread. Failures reach the manager as a ProxyError holding the page's code and
 * message.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.norriria.proxy.ProxyError;
import com.norriria.proxy.ProxyLoginInfo;
import com.norriria.proxy.ProxyPay;
import com.norriria.usrcck.BstProxyManager;
import com.norriria.usrcck.util.TempWebviewUtil;

import org.json.JSONObject;

/**
 * SDK网页（登录、充值、公告、覆盖层）调用的 android 接口
 */
public class WebObject {
    private static final String TAG = "WebObject";
    private final BstConfig bstConfig;
    /**
     * The constructor does not set this, yet every bridge method dereferences it, so setgCallback
     * must come before the page can call in or a NullPointerException follows.
     */
    private BstProxyManager gCallback;

    public WebObject(Context context) {
        bstConfig = new BstConfig(context);
    }

    public BstConfig getBstConfig() {
        return bstConfig;
    }

    public void setgCallback(BstProxyManager callback) {
        this.gCallback = callback;
    }

    /**
     * Success paths pass a default-constructed ProxyError rather than null, so onLogin and onPay
     * always receive an error object.
     */
    private ProxyError error(int code, String msg) {
        ProxyError error = new ProxyError();
        error.code = code;
        error.msg = msg;
        return error;
    }

    /**
     * 网页的调用在UI线程执行
     */
    private void post(Runnable runnable) {
        // Bridge methods are not called on the main thread, so work that touches views is handed
        // over here.
        gCallback.runOnUiThread(runnable);
    }

    @JavascriptInterface
    public void sdk_login_success(final String json) {
        BstLog.i(TAG, "sdk_login_success:" + json);
        try {
            // The page JSON becomes the login extras; a missing uid gives optString's empty string
            // rather than a failure, so {"token":"a"} logs in with an empty uid.
            JSONObject ext = new JSONObject(json);
            gCallback.onLogin(true, new ProxyLoginInfo(ext.optString("uid"), ext), new ProxyError());
        } catch (Exception e) {
            BstLog.e(TAG, "sdk_login_success error", e);
            gCallback.onLogin(false, null, error(-1, "登录数据异常"));
        }
    }

    @JavascriptInterface
    public void sdk_login_fail(int code, String msg) {
        gCallback.onLogin(false, null, error(code, msg));
    }

    @JavascriptInterface
    public void hide_sdk_loginwindow() {
        post(new Runnable() {
            @Override
            public void run() {
                gCallback.hide_sdk_loginwindow();
            }
        });
    }

    @JavascriptInterface
    public void sdk_recharge_success(String json) {
        // The raw JSON string is forwarded unparsed, on the bridge thread.
        gCallback.onPay(true, json, new ProxyError());
    }

    @JavascriptInterface
    public void sdk_recharge_fail(int code, String msg) {
        // A failed recharge passes an empty string, not null, as its content.
        gCallback.onPay(false, "", error(code, msg));
    }

    /**
     * 打开第三方支付页面
     */
    @JavascriptInterface
    public void open_sdk_rechargewindow(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    ProxyPay pay = new ProxyPay();
                    // The URL reaches pay inside the ProxyPay extras as a JSON object with one
                    // key, url; pay gets null as its first argument.
                    pay.setExtrasParams(new JSONObject().put("url", url).toString());
                    gCallback.pay(null, pay);
                } catch (Exception e) {
                    // Errors are only logged, so the page gets no answer when this fails.
                    BstLog.e(TAG, "open_sdk_rechargewindow error", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void close_sdk_rechargewindow() {
        post(new Runnable() {
            @Override
            public void run() {
                gCallback.close_sdk_rechargewindow();
            }
        });
    }

    @JavascriptInterface
    public void notice(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                gCallback.notice(url);
            }
        });
    }

    @JavascriptInterface
    public void showTempView(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                gCallback.showTempView(json);
            }
        });
    }

    @JavascriptInterface
    public void loading(final int status, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                gCallback.loading(status, msg);
            }
        });
    }

    @JavascriptInterface
    public void hideFloat() {
        post(new Runnable() {
            @Override
            public void run() {
                gCallback.hideFloat();
            }
        });
    }

    @JavascriptInterface
    public void screenshot() {
        post(new Runnable() {
            @Override
            public void run() {
                gCallback.screenshot();
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        // Called directly on the bridge thread, not posted like the view calls above.
        gCallback.openBrowser(url);
    }

    @JavascriptInterface
    public void relogin() {
        gCallback.relogin();
    }

    @JavascriptInterface
    public void switchAccount() {
        gCallback.switchAccount();
    }

    @JavascriptInterface
    public void pluginLogin(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                gCallback.pluginLogin(json);
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        gCallback.logout();
    }

    @JavascriptInterface
    public void customerService() {
        gCallback.customerService();
    }

    @JavascriptInterface
    public void wxCustomerService() {
        gCallback.wxCustomerService();
    }

    @JavascriptInterface
    public void payReport(double amount) {
        // The amount arrives as a double, so a fractional amount such as 6.5 passes through
        // unrounded.
        gCallback.payReport(amount);
    }

    /**
     * 客服链接（微信、QQ）在隐藏的WebView中打开
     */
    @JavascriptInterface
    public void jumpWebview(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                Activity activity = gCallback.getActivity();
                // Runs on the UI thread because the activity's root content view is handed to
                // TempWebviewUtil along with the URL.
                TempWebviewUtil.jumpWebview(activity, (ViewGroup) activity.findViewById(android.R.id.content), url);
            }
        });
    }
}

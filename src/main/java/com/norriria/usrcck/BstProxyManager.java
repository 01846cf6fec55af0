/*
 * Connects a host game to a web-based account and payment layer. It fetches remote settings, shows
 * login, payment, notice and timed popup pages as views attached through WindowManager, and relays
 * each outcome to the proxy callback. The expected order is initSDK, which starts initPost and
 * builds the hidden close bar; then login, once the init response has set initStatus to 1; then
 * role updates and orders, which need isLogin, set by a successful onLogin. Window state is shared
 * through wManager, payManager and one wlayoutParams field that several methods overwrite. Most
 * callbacks move to the UI thread, and role uploads run on one static background executor.
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norriria.proxy.ProxyError;
import com.norriria.proxy.ProxyLoginInfo;
import com.norriria.proxy.ProxyManager;
import com.norriria.proxy.ProxyPay;
import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.floatView.FloatMenu;
import com.norriria.usrcck.floatView.FloatViewConfig;
import com.norriria.usrcck.init.HttpInitReq;
import com.norriria.usrcck.login.LoginView;
import com.norriria.usrcck.model.SdkUserInfo;
import com.norriria.usrcck.model.UserInfoCenter;
import com.norriria.usrcck.plugin.OnLoginCallback;
import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.type.Orientation;
import com.norriria.usrcck.units.BaseTools;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.HttpUnit;
import com.norriria.usrcck.units.NoticeView;
import com.norriria.usrcck.units.ScreenShotUtil;
import com.norriria.usrcck.units.ShakeDetector;
import com.norriria.usrcck.units.TempView;
import com.norriria.usrcck.units.ThemeUtils;
import com.norriria.usrcck.units.ThemeUtilsModel;
import com.norriria.usrcck.units.URLImage;
import com.norriria.usrcck.util.TempHandler;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds on ProxyManager, whose mActivity, mBstConfig, mProxyCallback and runOnUiThread are used
 * throughout. LoginView, RechargeView, NoticeView and TempView each receive this instance, and the
 * public helper methods below take URLs or raw JSON strings as input.
 */
public class BstProxyManager extends ProxyManager {

    private static final String TAG = "BstProxyManager";
    /**
     * Set only by a successful init response and passed to LoginView.LoginGame. It is null before
     * that, but login refuses to run until init has succeeded.
     */
    private String btnBGUrl;
    /**
     * Stays 0 until an init response with status "1" sets it to 1. login, notice and showTempView
     * all check for 1 before doing anything.
     */
    private int initStatus;

    /**
     * Static, so every instance shares it. It is parsed from the init response's "engineid" field
     * and selects branches in addWindowView, hideFloat and notice.
     */
    private static int engineId;
    /**
     * Created in initSDK before initPost starts, because the init response writes the engine id
     * and status into it. It also carries the login view, display metrics and window manager to
     * ThemeUtils.
     */
    ThemeUtilsModel themeUtilsModel;
    LinearLayout closeBar;
    LinearLayout linearLayout;
    TextView closeHint, closeButton;
    LinearLayout closeButtonRow;
    /**
     * Non-null while the timed popup is attached. showTempWebview builds a new popup only when
     * this is null, and the hide branch of showTempView clears it after removal.
     */
    TempView tempView;
    DisplayMetrics dm;
    /**
     * wManager is obtained in ButtonBar and again in login. payManager is obtained only in
     * SdkShowPay, so it stays null until the first payment window opens.
     */
    WindowManager wManager, payManager;
    /**
     * Shared layout params. addWindowView, ButtonBar and notice each replace them with a new
     * object, and loading() attaches its overlay with whichever params were assigned last.
     */
    WindowManager.LayoutParams wlayoutParams;
    private FloatMenu floatMenu;
    /**
     * Becomes false when the init response has is_hide_floatball equal to 1. Both showFloat and
     * the shake handler refuse to show the ball while it is false.
     */
    private boolean isFloatViewShow = true;
    /**
     * Set true in a successful onLogin and false in logout. It gates updateRole, createOrder,
     * switchAccount, showFloat, and the immersive styling in addWindowView.
     */
    private Boolean isLogin = false;
    /**
     * True from pay() until close_sdk_rechargewindow. While true, onActivityResume re-attaches the
     * recharge window; while false, onActivityStop removes the login layout.
     */
    private boolean isOpenPay = false;
    /**
     * Holds the last order id that onPay reported to PluginManager, so a repeated success for the
     * same order is reported only once.
     */
    protected String cpOrderID;
    private LoginView loginView;
    private RechargeView rechargeView;
    NoticeView noticeView;
    /**
     * Created in initSDK. Its url field holds the popup page address from showTempView, and the
     * popup timers are posted on it.
     */
    TempHandler handler;
    private ShakeDetector shakeDetector;
    //悬浮球位置
    private String position;
    /**
     * Rebuilt on every float-ball click. pluginLogin and createOrder declare local variables with
     * the same name, so they leave this field alone.
     */
    String jsScript;
    /**
     * rechargeIsShow is set in createOrder; both flags are cleared in SdkHideLogin, and
     * loginIsShow is set after login attaches its window.
     */
    boolean rechargeIsShow = false;
    boolean loginIsShow = false;
    /**
     * Volatile because login and updateLoginRedirectDomain write it on the caller's thread, while
     * the role upload reads it on the executor thread. An empty value means role uploads use
     * BstConfig.DOMAIN.
     */
    private volatile String loginRedirectDomain = "";

    //初始化接口异步拉取
    public void initPost(final Context context, final BstConfig config) {
        // Runs the request on a new plain thread so initSDK returns at once. Exceptions thrown by
        // the post call itself go to the outer catch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A code of 200 with data status "1" takes the success path. Any other status,
                    // a parse failure or a non-200 code reports onInit(false) with a message.
                    HttpInitReq.post(context, new HttpUnit.HttpJsonResponseListener() {
                        @Override
                        public void onResponse(HttpUnit.HttpJsonResponse response) {
                            BstLog.i(TAG, String.valueOf(response.code) + response.data);
                            ProxyError error = new ProxyError();
                            if (response.code == 200) {
                                try {
                                    JSONObject data = response.data;
                                    // Null data falls into the else branch. There data.optString
                                    // throws a NullPointerException, so the catch below reports
                                    // the failure with that exception's message.
                                    if (data != null && data.optString("status").equals("1")) {
                                        // getString throws if the key is absent, and new URL
                                        // throws on a malformed value. Either way the catch fails
                                        // init before position or the float settings are changed.
                                        URL border = new URL(data.getString("border"));
                                        URL ball = new URL(data.getString("ball"));
                                        position = data.optString("position");
                                        // For example, an is_hide_floatball of 1 gives false. A
                                        // value of 0, or a missing key (optInt returns 0), gives
                                        // true.
                                        isFloatViewShow = data.optInt("is_hide_floatball") != 1;
                                        btnBGUrl = "https://assets.example/sdktools/images/leftarrow.png";
                                        // The two images are stored on the FloatViewConfig
                                        // singleton, where the FloatMenu built after login can use
                                        // them.
                                        FloatViewConfig.getInstance().ballImage = URLImage.getURLimage(ball.toString());
                                        FloatViewConfig.getInstance().borderImage = URLImage.getURLimage(border.toString());
                                        // A non-numeric engine id makes Integer.parseInt throw
                                        // NumberFormatException. The catch then fails init, and
                                        // initStatus stays 0.
                                        engineId = Integer.parseInt(BaseTools.get_json_value(data, "engineid", "0"));
                                        // This is the only place initStatus becomes 1, and it runs
                                        // after every parse step has succeeded.
                                        initStatus = 1;
                                        themeUtilsModel.setEngineId(engineId);
                                        themeUtilsModel.setInitStatus(initStatus);
                                        // Plugin activation is posted to the UI thread with the
                                        // current activity.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PluginManager.getInstance().activate(mActivity);
                                            }
                                        });
                                        // onInit posts its callback to the UI thread on its own,
                                        // so calling it from this background thread is fine.
                                        onInit(true, new ProxyError());
                                    } else {
                                        error.msg = data.optString("msg");
                                        onInit(false, error);
                                    }
                                } catch (Exception e) {
                                    BstLog.e(TAG, "init get data failed", e);
                                    error.msg = e.getMessage();
                                    onInit(false, error);
                                }
                            } else {
                                // For a non-200 response, the body text becomes the message, or a
                                // fixed server-error text when there is no body.
                                error.msg = response.data != null ? response.data.toString() : "服务器异常";
                                onInit(false, error);
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Covers exceptions thrown while starting the request. These are reported with
                    // error code 0.
                    BstLog.e(TAG, "init post failed", ex);
                    ProxyError error = new ProxyError();
                    error.code = 0;
                    error.msg = ex.getMessage();
                    onInit(false, error);
                }
            }
        }).start();
    }


    /**
     * 添加悬浮窗口
     *
     * @param wManager,        webView,         strWindow "login"为登录窗口 "pay"为支付窗口
     */
    private void addWindowView(WindowManager wManager, WebView webView, String strWindow) {
        // Each call builds a new params object and stores it in the shared field, replacing
        // whatever ButtonBar, notice or loading set before.
        wlayoutParams = new WindowManager.LayoutParams();

        // 设置窗口格式为透明
        wlayoutParams.format = PixelFormat.RGBA_8888;
        // 设置窗口类型为应用窗口
        wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // 窗口标志
        wlayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // 窗口的宽高
        BstLog.i("addWindowView", "addWindowView: ");
        // "login" gets the screen width from BstConfig and full height. "pay" is sized below, and
        // any other tag keeps the default params size.
        if (strWindow == "login") {
            wlayoutParams.width = BstConfig.getScreenWidth(mActivity);
            wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // 允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wlayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // A 20 dp top offset. At density 2.75 it is 20 × 2.75 + 0.5 = 55.5, cast to 55 px; at
        // density 3 it gives 60 px.
        int dpi = 20;
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
// 将dp转换为像素
        int px = (int) (dpi * displayMetrics.density + 0.5f); //+0.5是为了四舍五入取整

        // The offset applies to the login window; the pay branch resets y to 0.
        wlayoutParams.y = px;
        // The pay window takes its width and height from BstConfig's recharge size instead of
        // filling the screen.
        if (strWindow == "pay") {
            wlayoutParams.width = BstConfig.getRechargeWidth(mActivity);
            wlayoutParams.height = BstConfig.getRechargeHeight(mActivity);
            wlayoutParams.y = 0;

        }
        // 添加悬浮窗口
        try {
            // Any addView failure is dropped without a log. This includes re-adding a view that is
            // already attached, which onActivityResume can do.
            wManager.addView(webView, wlayoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * 添加悬浮窗口
     *
     * @param linearLayout 显示的view
     * @param strWindow    "login"为登录窗口 "pay"为支付窗口
     */
    private void addWindowView(WindowManager wManager, LinearLayout linearLayout, String strWindow) {
        // This variant is used for the login root layout. Its flags add translucent navigation and
        // fullscreen to the set used by the WebView variant.
        wlayoutParams = new WindowManager.LayoutParams();

        // 设置窗口格式为透明
        wlayoutParams.format = PixelFormat.RGBA_8888;
        // 设置窗口类型为应用窗口
        wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // 窗口标志
        wlayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // 窗口的宽高
        BstLog.i("addWindowView", "addWindowView: ");
        // Width is MATCH_PARENT in both orientations. softInputMode resizes the window for the
        // keyboard and keeps the keyboard hidden at first.
        if (strWindow == "login") {
            if (BstConfig.getOrientation(mActivity).equals(Orientation.Landscape)) {
                wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            }
            wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }

        // 允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wlayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // 添加悬浮窗口
        try {
            // Styling by engine id before the window is attached. Ids other than 0 to 4 get no
            // extra styling.
            switch (engineId) {
                case 0:

                    break;
                case 1:
                case 3:
                    // For ids 1 and 3, immersive bars, activity fullscreen and the login mask are
                    // applied only when not logged in and in landscape.
                    if (!isLogin) {
                        if (BstConfig.getOrientation(mActivity) == Orientation.Landscape) {
                            linearLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN);
                            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            loginView.visibleMask();
                        }
                    }
                    break;
                case 2:
                    if (!isLogin) {
                        // Id 2 applies the same immersive and fullscreen flags under the same
                        // condition, but does not show the mask.
                        if (BstConfig.getOrientation(mActivity) == Orientation.Landscape) { //true表示横屏
                            linearLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN);
                            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }

                    // For id 2 the WebView background is made transparent whatever the orientation
                    // or login state.
                    loginView.getWebView().setBackgroundColor(Color.TRANSPARENT);
                    break;
                case 4:

                    break;
            }
            // For id 0, immersive flags, activity fullscreen and a transparent WebView are always
            // applied, regardless of orientation or login state.
            if (engineId == 0) {
                linearLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                loginView.getWebView().setBackgroundColor(Color.TRANSPARENT);
            }

            // Any exception from styling or attaching is logged and swallowed, so login() still
            // goes on to set loginIsShow.
            wManager.addView(linearLayout, wlayoutParams);
        } catch (Exception e) {
            BstLog.e(TAG, "addWindowView error", e);
        }
    }

    /**
     * 显示支付界面
     *
     * @param uri 支付
     */
    private void SdkShowPay(String uri) {
        // Each payment creates a new RechargeView. payManager, fetched here, is reused later by
        // onActivityResume, onActivityStop and close_sdk_rechargewindow.
        rechargeView = new RechargeView(mActivity);
        rechargeView.recharge(mActivity, uri, this);
        payManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // The "pay" tag sizes the window to the recharge dimensions with y set to 0, and replaces
        // the shared wlayoutParams.
        addWindowView(payManager, rechargeView.getWebView(), "pay");
    }

    /**
     * 隐藏登录界面
     */
    public void SdkHideLogin() {
        BstLog.d(TAG, "SdkHideLogin");
        if (loginView != null) {
            // Closes the native input popup before its host layout is removed.
            loginView.dismissNativeInputPopup();
            try {
                // A removal failure, such as the layout not being attached, is only logged. The
                // flag resets below still run.
                wManager.removeView(loginView.getRootLayout());
                BstLog.d(TAG, "remove loginView");
            } catch (Exception e) {
                BstLog.e(TAG, "remove loginView error", e);
            }
        }
        if (loginIsShow == true) {
            loginIsShow = false;
        }
        if (rechargeIsShow == true) {
            rechargeIsShow = false;
        }
        // The float menu is hidden only for a logged-in user; showFloat makes the same check
        // again.
        if (isLogin) {
            BstLog.d(TAG, "showFloat(false)");
            showFloat(false);
        }
    }

    /**
     * 支付页面微信，第三方支付，
     */
    public void pay(String url) {
        // Only the four listed schemes are acted on. Any other url, and any failure to parse or
        // start it, ends with nothing shown.
        try {
            // 仅对要处理的url做出响应
            if (url.startsWith("weixin://")
                    || url.startsWith("alipays://")
                    || url.startsWith("mailto:")
                    || url.startsWith("tel:")) {
                Intent intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                // BROWSABLE plus cleared component and selector mean the system resolves the
                // target from the URI data, not from an explicit component named inside an intent:
                // URI.
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * webview等待加载框
     *
     * @param status  1:打开 2:关闭
     * @param strMsg 提示文字
     */
    public void loading(int status, String strMsg) {
        // Status 1 builds and attaches a centered spinner with a message, and status 2 removes it.
        // Any other status does nothing.
        if (status == 1) {
            // The overlay is kept in the linearLayout field so a later status-2 call can remove
            // it.
            linearLayout = new LinearLayout(mActivity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams fillParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(fillParams);
            ProgressBar progressBar = new ProgressBar(mActivity, null,
                    android.R.attr.progressBarStyleInverse);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(params);
            progressBar.setMax(100);
            progressBar.setProgress(50);
            // Tints the indeterminate spinner drawable red.
            progressBar.getIndeterminateDrawable().setColorFilter(
                    Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
            TextView msglbl = new TextView(mActivity);
            ViewGroup.LayoutParams msgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            msglbl.setLayoutParams(msgParams);
            msglbl.setText(strMsg);
            msglbl.setPadding(16, 8, 16, 8);
            linearLayout.addView(progressBar);
            linearLayout.addView(msglbl);
            linearLayout.setGravity(Gravity.CENTER);
            // Uses the shared wlayoutParams as last set by ButtonBar, addWindowView or notice.
            // Unlike the other add calls, it has no try/catch, so exceptions reach the caller.
            wManager.addView(linearLayout, wlayoutParams);
        } else if (status == 2) {
            wManager.removeView(linearLayout);
        }
    }

    public void hideFloat() {
        // Installs a drag listener on the float ball for engine ids 1 to 3, and only once
        // floatMenu exists, which is after a successful login. Ids 0, 4 and any others install
        // nothing.
        switch (engineId) {
            case 0:

                break;
            case 1:
            case 2:
            case 3:
                if (floatMenu != null) {
                    floatMenu.getAsideFloatView().setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Display metrics are refreshed into dm on every touch event. The same
                            // field is later passed to the theme model.
                            WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                            dm = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(dm);
                            // A Landscape meta value of 1 selects the landscape hit test; any
                            // other value uses the portrait one.
                            final int landscape = BstConfig.getIntMeta(mActivity, "Landscape");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (landscape == 1) {
                                        /**
                                         * 横屏底部关闭按钮
                                         */
                                        closeBar.setVisibility(View.VISIBLE);
                                        // The hit test compares the ball's top-left corner with
                                        // the close button. For example, with the button at x =
                                        // 500 and width 175, landscape accepts 325 < x < 675.
                                        // Vertically it accepts buttonTop − 87 < y < buttonTop +
                                        // 175, since 175/2 is 87 in integer division.
                                        final int[] location = new int[2];
                                        floatMenu.getAsideFloatView().getLocationOnScreen(location); //获取浮动控件坐标
                                        final int[] location2 = new int[2];
                                        closeButton.getLocationOnScreen(location2); //获取关闭按钮坐标
                                        if ((location2[0] - closeButton.getWidth()) < location[0] && location[0] < (location2[0] + closeButton.getWidth()) &&
                                                (location2[1] - closeButton.getWidth() / 2) < location[1] && location[1] < (location2[1] + (closeButton.getWidth()))) {

                                            // While the ball is over the button, the button turns
                                            // the highlight color. Releasing or cancelling there
                                            // hides the float menu and the close bar.
                                            GradientDrawable drawable1 = new GradientDrawable();
                                            drawable1.setShape(GradientDrawable.OVAL);// 设置成圆形
                                            drawable1.setColor(Color.parseColor("#FF6633"));
                                            drawable1.setCornerRadius(1000);
                                            drawable1.setStroke(5, Color.WHITE);
                                            closeButton.setBackground(drawable1);
                                            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                                showFloat(false);
                                                closeBar.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // Outside the button's area it stays gray, and a
                                            // release only hides the bar, leaving the ball shown.
                                            GradientDrawable drawable = new GradientDrawable();
                                            drawable.setShape(GradientDrawable.OVAL);// 设置成圆形
                                            drawable.setColor(Color.GRAY);
                                            // 设置四个角的圆角半径
                                            drawable.setCornerRadius(1000);
                                            drawable.setStroke(5, Color.WHITE);
                                            closeButton.setBackground(drawable);
                                            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                                closeBar.setVisibility(View.GONE);
                                            }
                                        }

                                    } else {
                                        /**
                                         * 竖屏底部关闭按钮
                                         */
                                        closeBar.setVisibility(View.VISIBLE);
                                        final int[] location = new int[2];
                                        floatMenu.getAsideFloatView().getLocationOnScreen(location); //获取浮动控件坐标
                                        final int[] location2 = new int[2];
                                        closeButton.getLocationOnScreen(location2); //获取关闭按钮坐标
                                        // Portrait differs only in the left bound, which uses half
                                        // the width. With x = 500 and width 175 it accepts 413 < x
                                        // < 675.
                                        if ((location2[0] - closeButton.getWidth() / 2) < location[0] && location[0] < (location2[0] + closeButton.getWidth()) &&
                                                (location2[1] - closeButton.getWidth() / 2) < location[1] && location[1] < (location2[1] + (closeButton.getWidth()))) {

                                            GradientDrawable drawable1 = new GradientDrawable();
                                            drawable1.setShape(GradientDrawable.OVAL);// 设置成圆形
                                            drawable1.setColor(Color.parseColor("#FF6633"));
                                            drawable1.setCornerRadius(1000);
                                            drawable1.setStroke(5, Color.WHITE);
                                            closeButton.setBackground(drawable1);
                                            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                                showFloat(false);
                                                closeBar.setVisibility(View.GONE);
                                            }
                                        } else {
                                            GradientDrawable drawable = new GradientDrawable();
                                            drawable.setShape(GradientDrawable.OVAL);// 设置成圆形
                                            drawable.setColor(Color.GRAY);
                                            // 设置四个角的圆角半径
                                            drawable.setCornerRadius(1000);
                                            drawable.setStroke(5, Color.WHITE);
                                            closeButton.setBackground(drawable);
                                            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                                closeBar.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                }
                            });
                            //不消费事件，拖动照常进行
                            return false;
                        }
                    });

                }
                break;
            case 4:

                break;
        }

    }

    /**
     * 底部隐藏悬浮球的关闭栏
     */
    public void ButtonBar() {
        // The bar starts GONE, and hideFloat's touch listener makes it visible during drags. The
        // 0.7 alpha applies to the whole bar.
        closeBar = new LinearLayout(mActivity);
        closeBar.setOrientation(LinearLayout.VERTICAL);
        closeBar.setVisibility(View.GONE);

        closeBar.setGravity(Gravity.BOTTOM);
        closeBar.setAlpha(0.7F);


        closeButtonRow = new LinearLayout(mActivity);
        ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButtonRow.setLayoutParams(rowParams);


        closeButton = new TextView(mActivity);
        // 175 is in raw pixels, not dp, so the button's physical size changes with screen density.
        int closeButtonSize = 175;
        ViewGroup.LayoutParams closeButtonParams = new ViewGroup.LayoutParams(closeButtonSize, closeButtonSize);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setText("X");
        closeButton.setTextSize(35);
        closeButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setGravity(Gravity.CENTER);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.OVAL);// 设置成圆形
        drawable1.setColor(Color.GRAY);
        drawable1.setCornerRadius(1000);
        drawable1.setStroke(5, Color.WHITE);
        closeButton.setBackground(drawable1);
        closeButtonRow.setBackgroundColor(Color.GRAY);
        closeButtonRow.setGravity(Gravity.CENTER);
        closeButton.setTypeface(null, Typeface.BOLD);
        closeButtonRow.addView(closeButton);
        closeHint = new TextView(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeHint.setLayoutParams(params);
        closeHint.setTextColor(Color.WHITE);
        closeHint.setTextSize(20);
        closeHint.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        closeHint.setBackgroundColor(Color.GRAY);
        closeHint.setText("拖动到此处隐藏悬浮球");

        closeBar.addView(closeButtonRow);
        closeBar.addView(closeHint);
        // Full-width, bottom-aligned params stored in the shared field. loading() will use these
        // until login or notice replaces them.
        wlayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        wlayoutParams.gravity = Gravity.BOTTOM;
        // 设置窗口格式为透明
        wlayoutParams.format = PixelFormat.RGBA_8888;
        // 设置窗口类型为应用窗口
        wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // 窗口标志
        wlayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // 获取WindowManager服务
        wManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        // 获得屏幕信息
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // The bar is a quarter of the screen height in landscape and an eighth in portrait. For
        // example, 1080 px gives 270, and 2400 px gives 300. Portrait also hides the activity's
        // navigation bar.
        if (BstConfig.getIntMeta(mActivity, "Landscape") == 1) {//横屏
            // 设置悬浮窗口高度
            wlayoutParams.height = outMetrics.heightPixels / 4;
        } else {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            wlayoutParams.height = outMetrics.heightPixels / 8;
        }


        // Attached during initSDK with no try/catch, so a failure here propagates out of initSDK
        // after initPost has already started its thread.
        wManager.addView(closeBar, wlayoutParams);
    }

    //显示公告
    public void notice(String strNotice) {
        // Notices are ignored until the init response has succeeded.
        if (initStatus != 1) {
            return;
        }
        // Replaces the noticeView field, so removeNotice acts on the most recent notice.
        noticeView = new NoticeView(mActivity);
        noticeView.NoticeView(mActivity, this, engineId, strNotice);
        wlayoutParams = new WindowManager.LayoutParams();

        // 设置窗口格式为透明
        wlayoutParams.format = PixelFormat.RGBA_8888;
        // 设置窗口类型为应用窗口
        wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // 窗口标志
        if ((engineId == 1 || engineId == 3) && (BstConfig.getOrientation(mActivity) == Orientation.Landscape)) {
            // Ids 1 and 3 in landscape get fullscreen and translucent navigation without
            // FLAG_LAYOUT_IN_SCREEN. The notice root also hides the status and navigation bars.
            wlayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

            noticeView.getRootLayout().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            noticeView.getWebView().setForegroundGravity(Gravity.CENTER);
        } else {
            // Every other combination uses the same flag set as the WebView branch of
            // addWindowView.
            wlayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        // 窗口的宽高
        BstLog.i("addWindowView", "addWindowView: ");
        wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // 允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wlayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // 添加悬浮窗口

        try {
            // Attach failures are dropped without a log.
            wManager.addView(noticeView.getRootLayout(), wlayoutParams);
        } catch (Exception e) {
        }
    }

    public void removeNotice() {
        // noticeView is null until notice() has got past its init check. Calling this earlier
        // throws, and there is no try/catch.
        wManager.removeView(noticeView.getRootLayout());
    }

    public void shake(final Activity activity) {

        // Stops any earlier detector so only one shake listener is active at a time.
        if (shakeDetector != null) shakeDetector.stopListening();
        shakeDetector = new ShakeDetector(activity);
        shakeDetector.startListening(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake() {
                // A shake brings the ball back only when the menu exists, is not currently shown,
                // and the init response allowed the ball.
                if (floatMenu != null && !floatMenu.getAsideFloatView().isShown() && isFloatViewShow) {
                    floatMenu.show();
                }

            }
        });
    }


    public void screenshot() {
        // Delegates to ScreenShotUtil with the current activity.
        ScreenShotUtil.screenshot(mActivity);
    }

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        Log.e("[NorriRia]", "onAppCreate");

    }

    @Override
    public boolean protocol() {
        // Reports agreement at once, without showing any protocol UI, and always returns true.
        if (mProxyCallback != null) {
            mProxyCallback.onProtocol(true);
        }
        return true;
    }

    @Override
    public void onProtocol(boolean isAgree) {
        // Forwards the user's choice, skipping it when no callback is registered.
        if (mProxyCallback != null) mProxyCallback.onProtocol(isAgree);
    }

    @Override
    public void initSDK(final Context context) {
        // Built before initPost so the init response can write the engine id and status into it.
        themeUtilsModel = new ThemeUtilsModel();
        themeUtilsModel.setActivity(mActivity);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        // dm is filled once here and refreshed on each touch in hideFloat's listener.
        wm.getDefaultDisplay().getMetrics(dm);

        try {
            // The handler is created before the request. showTempView, the login-time timers and
            // wxCustomerService all depend on it.
            handler = new TempHandler();
            initPost(context, mBstConfig);
        } catch (Exception e) {
            BstLog.e(TAG, "initSDK error", e);
            onInit(false, new ProxyError());
        }
        // The catch does not return, so the close bar is built even if starting initPost threw.
        ButtonBar();
    }

    @Override
    public void showFloat(boolean show) {
        // Does nothing unless logged in, the menu has been created, and the init response allowed
        // the ball.
        if (isLogin && floatMenu != null && isFloatViewShow) {
            if (show) {
                floatMenu.show();
            } else {
                floatMenu.dismiss();
            }
        }
    }

    @Override
    public void clean() {

    }

    @Override
    public void login() {
        // Calling login before init succeeds reports failure code 1 right away through
        // mProxyCallback, which must be set at that point.
        if (initStatus != 1) {
            ProxyError error = new ProxyError();
            error.code = 1;
            error.msg = "未初始化";
            mProxyCallback.onLogin(false, "", error);
            return;
        }
        BstLog.d(TAG, "login()");
        // Clears the redirect domain, so role uploads fall back to the default until the new
        // session records a redirect.
        loginRedirectDomain = "";
        // Builds a new LoginView each time. Other methods read this field, so they always use the
        // newest one.
        loginView = new LoginView(mActivity);
        loginView.LoginGame(mActivity, this, engineId, btnBGUrl);
        wManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // Corner radius, theme model and theme are set up before the layout is attached.
        loginView.getWebView().setRadius(0);
        this.themeUtilsModel.setLoginView(loginView);
        ThemeUtils.setLoginViewTheme(themeUtilsModel);
        addWindowView(wManager, loginView.getRootLayout(), "login");
        loginIsShow = true;
    }

    public void updateLoginRedirectDomain(String url) {
        String newDomain = getUrlDomain(url);
        String defaultDomain = getUrlDomain(BstConfig.DOMAIN);
        if (!TextUtils.isEmpty(newDomain) && !TextUtils.equals(newDomain, defaultDomain)) {
            loginRedirectDomain = newDomain;
            BstLog.i(TAG, "login redirect domain:" + loginRedirectDomain + ", url:" + url);
        }
    }

    private String getRoleUploadDomain() {
        // The redirect domain recorded during login wins; otherwise BstConfig.DOMAIN is used.
        if (!TextUtils.isEmpty(loginRedirectDomain)) {
            return loginRedirectDomain;
        }
        return BstConfig.DOMAIN;
    }

    private String getUrlDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URL parsed = new URL(url);
            String protocol = parsed.getProtocol();
            String host = parsed.getHost();
            if (TextUtils.isEmpty(protocol) || TextUtils.isEmpty(host)) {
                return "";
            }
            String domain = protocol + "://" + host;
            int port = parsed.getPort();
            if (port != -1) {
                domain = domain + ":" + port;
            }
            return domain;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Three stages: parse the page's JSON, run the plugin's own login, then have the server verify
     * the token. A parse failure at the first stage is only logged, and no login callback fires.
     */
    public void pluginLogin(String data) {
        try {
            BstLog.i(TAG, "pluginLogin json：" + data);
            JSONObject jsonObject = new JSONObject(data);
            PluginManager.getInstance().login(new OnLoginCallback() {
                @Override
                public void onLoginResult(boolean success, String token, String msg) {
                    if (success) {
                        HttpInitReq.pluginLoginPost(mActivity, jsonObject, token, new HttpUnit.HttpJsonResponseListener() {
                            @Override
                            public void onResponse(HttpUnit.HttpJsonResponse response) {
                                ProxyError error = new ProxyError();
                                error.code = 1;
                                if (response != null) {
                                    try {
                                        // response.data is turned into a string and parsed again,
                                        // so a non-JSON body goes to the catch.
                                        JSONObject data = new JSONObject(String.valueOf(response.data));
                                        BstLog.i(TAG, "pluginLoginPost data：" + data);
                                        if (data.optString("status").equals("1")) {
                                            PluginManager.getInstance().loginResult(data.toString());
                                            // escapeJsString keeps quotes and backslashes in the
                                            // JSON from ending the single-quoted argument of the
                                            // page's login_callback function.
                                            String jsScript = "douyinxsb.login_callback('" + escapeJsString(data.toString()) + "')";
                                            loginView.getWebView().evaluateJavascript(jsScript, new ValueCallback<String>() {
                                                @Override
                                                public void onReceiveValue(String value) {
                                                    BstLog.e(TAG, "login_callback value：" + value);
                                                }
                                            });
                                            // Returning here skips the failure callback at the
                                            // end. Success is reported later, through the page's
                                            // own flow.
                                            return;
                                        } else {
                                            error.msg = "登录校验失败";
                                        }
                                    } catch (Exception e) {
                                        BstLog.e(TAG, "pluginLoginPost error：", e);
                                        error.msg = "登录校验解析异常";
                                    }
                                } else {
                                    error.msg = "登录校验请求异常";
                                }
                                // Every failure path, whether verification failed, parsing failed
                                // or there was no response, ends here with error code 1.
                                mProxyCallback.onLogin(false, "", error);
                            }
                        });
                    } else {
                        ProxyError error = new ProxyError();
                        error.code = 1;
                        error.msg = msg;
                        // The plugin's own message is passed on when its login fails.
                        mProxyCallback.onLogin(false, "", error);
                    }
                }
            });
        } catch (Exception e) {
            BstLog.e(TAG, "pluginLogin error", e);
        }
    }

    @Override
    public void logout() {
        // The whole teardown runs on the UI thread, because it touches views and the float menu.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the stored role and user info. updateRole and createOrder check isLogin
                // before reading them.
                UserInfoCenter.getInstance().setGameRoleData(null);
                UserInfoCenter.getInstance().setSdkUserInfo(null);
                PluginManager.getInstance().logout();
                showFloat(false);

                if (loginView != null) {
                    loginView.destroy();
                    loginView.setLoginStatus(false);
                }
                // The callback fires before isLogin becomes false and before the theme model is
                // updated.
                mProxyCallback.onLogout(true, new ProxyError());
                isLogin = false;
                themeUtilsModel.setLogin(isLogin);//false是未登录状态
            }
        });


    }

    @Override
    public void doChangeAccount() {
        // logout posts its teardown to the UI thread, then login builds a new login window.
        logout();
        login();
    }

    /**
     * 通知回调方切换账号
     */
    public void relogin() {
        // Hands account switching back to the host through its callback.
        if (mProxyCallback != null) {
            mProxyCallback.doChangeAccount();
        }

    }

    @Override
    public void switchAccount() {

        // Not logged in: reports code -1 through onChangeAccount and does no logout.
        if (!isLogin) {
            ProxyError error = new ProxyError();
            error.code = -1;
            error.msg = "请先登录";
            mProxyCallback.onChangeAccount(false, "", error);
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logout();
            }
        });

    }

    ProxyRole mProxyRole;
    /**
     * Static and single-threaded, so role uploads from every instance run one at a time in
     * submission order.
     */
    private static final java.util.concurrent.ExecutorService ROLE_UPLOAD_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();

    @Override
    public void updateRole(final ProxyRole role) {
        // Not logged in: reports code -1 right away through the host callback.
        if (!isLogin) {
            ProxyError error = new ProxyError();
            error.code = -1;
            error.msg = "请先登录";
            mProxyCallback.onUpdateRole(false, role, error);
            return;
        }
        // The uid comes from the SdkUserInfo stored in onLogin.
        final String uid = UserInfoCenter.getInstance().getSdkUserInfo().getUid();
        final String appId = BstConfig.APP_ID;
        // The role JSON is built on the caller's thread. A failing put is only printed, so a
        // partly filled object can still be sent.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serverid", role.getServerid());
            jsonObject.put("servername", role.getServername());
            jsonObject.put("roleid", role.getRoleid());
            jsonObject.put("rolename", role.getRolename());
            jsonObject.put("rolebalance", role.getRolebalance());
            jsonObject.put("rolelevel", role.getRolelevel());
            jsonObject.put("viplevel", role.getViplevel());
            jsonObject.put("partyid", role.getPartyid());
            jsonObject.put("partyname", role.getPartyname());
            jsonObject.put("rolegender", role.getRolegender());
            jsonObject.put("rolepower", role.getRolepower());
            jsonObject.put("partyroleid", role.getPartyroleid());
            jsonObject.put("partyrolename", role.getPartyrolename());
            jsonObject.put("professionid", role.getProfessionid());
            jsonObject.put("friendlist", role.getFriendlist());
            jsonObject.put("eventname", role.getEventname());
        } catch (Exception e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored on the UI thread. onUpdateRole and onPay read mProxyRole rather than
                // their own arguments.
                mProxyRole = role;
                BstLog.e(TAG, "SdkUploadGameRoleInfo direct post form start");
                // This domain is used only for the log line. The executor reads it again, so a
                // redirect recorded in between is the one actually used.
                String roleUploadDomain = getRoleUploadDomain();
                BstLog.e(TAG, "debug role upload domain:" + roleUploadDomain
                        + ", url:" + roleUploadDomain + "/controller/gamerole.ashx?action=uploadgameroleinfo"
                        + ", params:appid=" + appId + "&uid=" + uid + "&roleplat=android&gamerole=" + jsonObject.toString());
                ROLE_UPLOAD_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        DataOutputStream out = null;
                        HttpURLConnection connection = null;
                        String msg = "";
                        String strUrl = "";
                        String roleUploadDomain = getRoleUploadDomain();
                        try {
                            String url = roleUploadDomain + "/controller/gamerole.ashx?action=uploadgameroleinfo";
                            strUrl = url;
                            // The form body is made of four URL-encoded UTF-8 fields; gamerole
                            // carries the role JSON as text.
                            String params = "appid=" + java.net.URLEncoder.encode(appId, "UTF-8") +
                                    "&uid=" + java.net.URLEncoder.encode(uid, "UTF-8") +
                                    "&roleplat=" + java.net.URLEncoder.encode("android", "UTF-8") +
                                    "&gamerole=" + java.net.URLEncoder.encode(jsonObject.toString(), "UTF-8");

                            URL target = new URL(url);
                            connection = (HttpURLConnection) target.openConnection();
                            connection.setDoOutput(true);
                            connection.setDoInput(true);
                            connection.setRequestMethod("POST");
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            connection.setRequestProperty("Charset", "utf-8");
                            // The body is written and closed before the response code is read, and
                            // reading the code is what completes the request.
                            out = new DataOutputStream(connection.getOutputStream());
                            out.write(params.getBytes(StandardCharsets.UTF_8));
                            out.flush();
                            out.close();
                            // A 200 body is read in full and parsed. A status other than 1 shows a
                            // toast, and a body that is not JSON is ignored.
                            if (connection.getResponseCode() == 200) {
                                InputStreamReader in = new InputStreamReader(connection.getInputStream());
                                BufferedReader bufferedReader = new BufferedReader(in);
                                StringBuffer strBuffer = new StringBuffer();
                                String line;
                                while ((line = bufferedReader.readLine()) != null) {
                                    strBuffer.append(line);
                                }
                                bufferedReader.close();
                                msg = strBuffer.toString();
                                try {
                                    JSONObject result = new JSONObject(msg);
                                    if (result.optInt("status") != 1) {
                                        toast("角色上报 msg:" + msg);
                                    }
                                } catch (Exception ignored) {
                                }
                            } else {
                                // A non-200 code shows a toast with the code and message.
                                msg = "角色上报 code:" + connection.getResponseCode() + " -- msg:" + connection.getResponseMessage();
                                toast(msg);
                            }
                            BstLog.e(TAG, "SdkUploadGameRoleInfo direct post done, code:" + connection.getResponseCode()
                                    + ",msg:" + msg + ", url:" + strUrl + ", domain:" + roleUploadDomain);
                            // Success is reported whenever no exception was thrown, including
                            // non-200 codes and status values other than 1. Those cases only
                            // produce a toast.
                            onUpdateRole(true, role, new ProxyError());
                        } catch (Exception e) {
                            BstLog.e(TAG, "SdkUploadGameRoleInfo direct post error", e);
                            ProxyError error = new ProxyError();
                            error.msg = e.getMessage();
                            onUpdateRole(false, role, error);
                        } finally {
                            // The connection is released on every path.
                            if (connection != null) connection.disconnect();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void pay(ProxyRole proxyRole, ProxyPay proxyPay) {
        // The extras JSON must contain a "url" key. Without it, map.get returns null and toString
        // throws to the caller.
        Map<String, Object> map = BaseTools.jsonToMap(proxyPay.getExtrasParams());
        // Set before the window opens so onActivityResume can re-attach it while the payment is in
        // progress.
        isOpenPay = true;
        String uri = map.get("url").toString();
        SdkShowPay(uri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onChangeAccount(boolean success, ProxyLoginInfo loginInfo, ProxyError error) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void customerService() {
        // The parent implementation runs first, then the UI work is posted.
        super.customerService();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BstLog.e(TAG, "JsCustomerService");
                if (loginView != null) {
                    // Lets a tap outside close the panel, calls the page's customer-service
                    // function, then shows the personal-info panel.
                    themeUtilsModel.getLoginView().setClickOutSideClose(true);
                    loginView.getWebView().evaluateJavascript("JsCustomerService()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            BstLog.e(TAG, "JsCustomerService value：" + value);
                        }
                    });
                    themeUtilsModel.setDm(dm);
                    themeUtilsModel.setwManager(wManager);
                    ThemeUtils.presentPersonalInformation(themeUtilsModel);
                } else {
                    BstLog.e(TAG, "请先登录");
                }
            }
        });

    }

    @Override
    public void wxCustomerService() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BstLog.e(TAG, "wxCustomerService");
                // handler is null until initSDK runs. Its url is whatever showTempView last
                // stored, possibly null.
                if (handler != null) {
                    showTempWebview(handler.url);
                } else {
                    BstLog.e(TAG, "请先登录");
                }
            }
        });
    }

    @Override
    public void payReport(double amount) {
        // Reports only the amount; role, goods and order fields are sent as empty strings.
        PluginManager.getInstance().payReport(true, "", "", "", "", amount, "", BstConfig.getPromotionId(mActivity));
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // The parent implementation runs first, then each lifecycle event is forwarded to
        // PluginManager.
        PluginManager.getInstance().onCreate(activity);
    }

    @Override
    public void onActivityRestart() {
        PluginManager.getInstance().onRestart();
    }

    @Override
    public void onActivityStart() {
        PluginManager.getInstance().onStart();
    }


    @Override
    public void onActivityPause() {
        PluginManager.getInstance().onPause();
    }

    @Override
    public void onActivityResume() {
        try {
            PluginManager.getInstance().onResume();
            BstLog.i(TAG, "isOpenPay===" + isOpenPay);
            // Re-attaches the recharge window only while a payment is open and a login view
            // exists. Exceptions, such as a null rechargeView, are swallowed.
            if (loginView != null && isOpenPay == true) {
                addWindowView(payManager, rechargeView.getWebView(), "pay");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStop() {
        try {
            PluginManager.getInstance().onStop();
            // When no payment is open, closes the input popup and removes the login root through
            // payManager. Any exception, including a null payManager before the first payment, is
            // swallowed.
            if (loginView != null && isOpenPay == false) {
                loginView.dismissNativeInputPopup();
                payManager.removeView(loginView.getRootLayout());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityDestroy() {
        PluginManager.getInstance().onDestroy();
        // Stops shake listening with the activity.
        if (shakeDetector != null) shakeDetector.stopListening();
    }

    @Override
    public boolean exit() {
        // Always returns false.
        return false;
    }

    @Override
    public void onInit(final boolean success, final ProxyError error) {
        // Results are delivered on the UI thread, and only when a callback is registered.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProxyCallback != null) {
                    mProxyCallback.onInit(success, error);
                }
            }
        });

    }

    @Override
    public void onLogin(final boolean success, final ProxyLoginInfo proxyLoginInfo, final ProxyError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the steps run in order: build the float menu, schedule the stored
                // popup timers, start shake detection, set isLogin, show the ball, store the user,
                // report, notify the host, mark the view logged in, add the badge.
                if (success) {//登录成功
                    //登录后显示悬浮窗口
                    floatMenu = new FloatMenu(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The word Orientation in the template is replaced by the string from
                            // BstConfig.getOrientation before the page function runs.
                            jsScript = "JsShowUsercenter('Orientation')";
                            jsScript = jsScript.replace("Orientation", BstConfig.getOrientation(mActivity));
                            if (loginView != null) {
                                themeUtilsModel.getLoginView().setClickOutSideClose(true);
                                themeUtilsModel.getLoginView().getWebView().evaluateJavascript(jsScript, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        BstLog.e("", "");
                                    }
                                });

                                themeUtilsModel.setDm(dm);
                                themeUtilsModel.setwManager(wManager);
                                ThemeUtils.presentPersonalInformation(themeUtilsModel);
                            }
                        }
                    });


                    try {
                        // The seconds list is taken once and cleared, so a later login does not
                        // schedule it again. For example, [5, 30] posts the popup at 5000 ms and
                        // 30000 ms. A non-numeric entry throws, and the catch skips the rest of
                        // the entries.
                        if (timeArray != null) {
                            JSONArray arr = timeArray;
                            timeArray = null;
                            for (int j = 0; j < arr.length(); j++) {
                                final long millis = arr.getLong(j) * 1000;
                                if (handler != null) {
                                    handler.postDelayed(runnable, millis);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    // 晃动显示隐藏的悬浮按钮
                    shake(mActivity);
                    // isLogin must be true before showFloat, which checks it.
                    isLogin = true;
                    showFloat(true);

                    themeUtilsModel.setLogin(isLogin);//true是登录状态
                    try {
                        // ext must be non-null. Any exception in this block is only printed, which
                        // can skip the host callback and the badge.
                        final JSONObject ext = proxyLoginInfo.getExt();
                        BstLog.i(TAG, "onLogin -- data:" + ext);
                        SdkUserInfo info = new SdkUserInfo();
                        String uid = ext.optString("uid");
                        info.setUid(uid);
                        UserInfoCenter.getInstance().setSdkUserInfo(info);
                        if (mProxyCallback != null) {
                            PluginManager.getInstance().registerReport(uid, BstConfig.getPromotionId(mActivity));
                            PluginManager.getInstance().loginReport(uid);
                            // The host receives the uid string as the login payload.
                            mProxyCallback.onLogin(true, uid, error);
                        }
                        // 设置登录状态
                        loginView.setLoginStatus(true);
                        // The badge goes on side 1 when the init position is "right", and side 0
                        // otherwise, including when position is empty.
                        JSONObject badge = ext.optJSONObject("badge");
                        if (badge != null && floatMenu != null) {
                            boolean isRight = TextUtils.equals(position, "right");
                            floatMenu.getAsideFloatView().addTextView(mActivity, badge, isRight ? 1 : 0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } else {//登录失败
                    // Failure is passed through with an empty payload.
                    if (mProxyCallback != null) {
                        mProxyCallback.onLogin(false, "", error);
                    }
                }
            }
        });

    }

    @Override
    public void onLogout(boolean success, ProxyError error) {
    }

    @Override
    public void onExit(boolean success) {
        // Forwards with no null check on the callback.
        mProxyCallback.onExit(success);
    }

    @Override
    public void onUpdateRole(final boolean success, final ProxyRole role, final ProxyError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProxyCallback != null) {
                    // Reports mProxyRole, set by the last updateRole, rather than the role
                    // argument.
                    PluginManager.getInstance().roleInfoReport(mProxyRole);
                    mProxyCallback.onUpdateRole(success, mProxyRole, error);
                }
            }
        });

    }

    @Override
    public void createOrder(ProxyPay pay, ProxyRole role) {
        BstLog.i(TAG, "onCreateOrder -- 执行=js_create_order_success_callback");

        // Not logged in: reports code -1 with the order id, or "" when pay is null.
        if (!isLogin) {
            ProxyError error = new ProxyError();
            error.code = -1;
            error.msg = "请先登录";
            String orderId = pay != null ? pay.getCp_order_id() : "";
            mProxyCallback.onPay(false, orderId, error);
            return;
        }

        final String uid = UserInfoCenter.getInstance().getSdkUserInfo().getUid();
        final String appId = BstConfig.APP_ID;
        final String clientKey = BstConfig.CLIENT_KEY;
        final JSONObject jsonObject = new JSONObject();
        // jsonObject carries role fields, and jsonObject2 carries the order fields. Amount and
        // count are sent as strings.
        final JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject.put("serverid", role.getServerid());
            jsonObject.put("servername", role.getServername());
            jsonObject.put("roleid", role.getRoleid());
            jsonObject.put("rolename", role.getRolename());
            jsonObject.put("rolebalance", role.getRolebalance());
            jsonObject.put("rolelevel", role.getRolelevel());
            jsonObject.put("viplevel", role.getViplevel());
            jsonObject.put("partyid", role.getPartyid());
            jsonObject.put("partyname", role.getPartyname());
            jsonObject.put("rolegender", role.getRolegender());
            jsonObject.put("rolepower", role.getRolepower());
            jsonObject.put("partyroleid", role.getPartyroleid());
            jsonObject.put("partyrolename", role.getPartyrolename());
            jsonObject.put("professionid", role.getProfessionid());
            jsonObject.put("friendlist", role.getFriendlist());
            jsonObject.put("eventname", role.getEventname());

            jsonObject2.put("cporderid", pay.getCp_order_id());
            jsonObject2.put("goodsid", pay.getGoods_id());
            jsonObject2.put("goodsname", pay.getGoods_name());
            jsonObject2.put("goodsdesc", pay.getGoods_desc());
            jsonObject2.put("extrasparams", pay.getExtrasParams());
            jsonObject2.put("amount", String.valueOf(pay.getOrder_amount()));
            jsonObject2.put("count", String.valueOf(pay.getGamecount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Text values are escaped for single quotes. The two JSON blobs are
                    // URL-encoded instead, so they contain no quotes.
                    String jsScript = "JsShowRecharge('{uid}','{appid}', '{timestamp}','{sign}','{gamerole}', '{rechargeData}')";
                    jsScript = jsScript.replace("{uid}", escapeJsString(uid))
                            .replace("{appid}", escapeJsString(appId))
                            .replace("{timestamp}", escapeJsString(pay.getTimestamp()))
                            .replace("{gamerole}", java.net.URLEncoder.encode(jsonObject.toString(), "UTF-8"))
                            .replace("{rechargeData}", java.net.URLEncoder.encode(jsonObject2.toString(), "UTF-8"))
                            .replace("{sign}", escapeJsString(pay.getSign()));
                    BstLog.i(TAG, "jsScript:" + jsScript);
                    // Runs in the login view's WebView, so login must have created it. Any
                    // exception here is only printed.
                    loginView.getWebView().evaluateJavascript(jsScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                    themeUtilsModel.setDm(dm);
                    themeUtilsModel.setwManager(wManager);
                    // The recharge theme is applied after the page call.
                    ThemeUtils.setRechargeViewTheme(themeUtilsModel);
                    rechargeIsShow= true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void openBrowser(String str) {
        try {
            // NEW_TASK opens the target outside the SDK windows. Any failure, including no app
            // that can handle the URI, shows the install-hint toast.
            Intent intent = Intent.parseUri(str, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(null);
            intent.setSelector(null);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mActivity, "请检查是否已经安装微信", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 网页点开的其他网站（服务器跳转除外）交给浏览器，不在带 android 接口的窗口里打开
     */
    public boolean openOtherSite(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Returns false, letting the WebView load the page itself, for redirects, non-http(s)
        // schemes, and links on the same host as the current page. Otherwise the link goes to the
        // external browser and true is returned. For example, an https link from host a to host b
        // opens externally.
        if (request.isRedirect() || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                || TextUtils.equals(uri.getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
            return false;
        }
        openBrowser(uri.toString());
        return true;
    }

    public void showTempView(String code) {
        // Ignored until init succeeds. JSON with show "1" stores the url and the seconds list and
        // shows the popup; any other show value removes it. Malformed JSON is ignored.
        if (initStatus == 1) {
            try {
                JSONObject obj = new JSONObject(code);
                final String show = obj.optString("show");
                String url;
                if (TextUtils.equals(show, "1")) {
                    url = obj.optString("url");
                    // These delays wait until the next successful onLogin schedules them.
                    timeArray = obj.optJSONArray("seconds");

                    if (handler != null) {
                        handler.url = url;
                        // A zero delay still posts through the handler instead of running inline.
                        handler.postDelayed(runnable, 0);
                    }
                } else {
                    try {
                        // With no popup, removeView throws and is swallowed. tempView is cleared
                        // only after a successful removal.
                        wManager.removeView(tempView);
                        tempView = null;
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {

            }
        }


    }

    JSONArray timeArray;
    /**
     * One runnable serves every delay. It reads handler.url when it runs, so it shows the latest
     * url.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                showTempWebview(handler.url);
            }
        }
    };

    private void showTempWebview(String url) {
        // Does nothing while a popup exists, so several timers firing never stack windows.
        if (tempView == null) {
            tempView = new TempView(mActivity);
            tempView.loadUrl(mActivity, this, url);

            // Uses local params, so the shared wlayoutParams field is not touched.
            WindowManager.LayoutParams wlayoutParams = new WindowManager.LayoutParams();

            // 设置窗口格式为透明
            wlayoutParams.format = PixelFormat.RGBA_8888;
            // 设置窗口类型为应用窗口
            wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

            wlayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;


            BstLog.i("addWindowView", "addWindowView: ");
            wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            // 允许内容延伸到刘海区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                wlayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }


            tempView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            try {
                wManager.addView(tempView, wlayoutParams);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPay(final boolean success, final String json, final ProxyError error) {
        // The host is notified first; the plugin report follows.
        BstLog.i(TAG, "onPay -- success：+" + success + "json：" + json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProxyCallback != null) {
                    mProxyCallback.onPay(success, json, error);
                }
                String cpOrderID;
                try {
                    // goodsID, goodsName, goodsdesc, cpOrderID and count are required: getString
                    // and getInt throw, skipping the report. A missing amount gives NaN from
                    // optDouble.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        String productID = jsonObject.getString("goodsID");
                        String productName = jsonObject.getString("goodsName");
                        String productDesc = jsonObject.getString("goodsdesc");
                        cpOrderID = jsonObject.getString("cpOrderID");
                        int gamecount = jsonObject.getInt("count");
                        double priceAmount = jsonObject.optDouble("amount");
                        if (success == true) {
                            // A success for the same cpOrderID as the last one reported is
                            // skipped. The report needs mProxyRole, which is set only by
                            // updateRole.
                            if (!TextUtils.equals(BstProxyManager.this.cpOrderID, cpOrderID)) {
                                BstProxyManager.this.cpOrderID = cpOrderID;
                                BstLog.e(TAG, "onPay cpOrderID：" + BstProxyManager.this.cpOrderID);
                                PluginManager.getInstance().payReport(success, mProxyRole.getRoleid(), productID, productName, productDesc, priceAmount,
                                        cpOrderID, BstConfig.getPromotionId(mActivity));
                            }
                        }
                    }
                } catch (Exception e) {
                    BstLog.e(TAG, "onPay error", e);
                }
            }
        });


    }

    private static String escapeJsString(String value) {
        // JSON-quotes the value, strips the outer quotes, then escapes single quotes. For example,
        // a'b"c becomes a\'b\"c.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1).replace("'", "\\'");
    }

    private void toast(final String msg) {
        // Posted to the UI thread so background callers, such as the role upload, can show toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * 关闭充值界面
     */
    public void close_sdk_rechargewindow() {

        BstLog.i(TAG, "close_sdk_rechargewindow");
        try {
            // Cleared before removal, so resume will not re-add the window even if the removal
            // throws.
            isOpenPay = false;
            payManager.removeView(rechargeView.getWebView());
        } catch (Exception e) {
        }
    }


    public void hide_sdk_loginwindow() {

        BstLog.i(TAG, "hide_sdk_loginwindow");
        try {
            // Like SdkHideLogin, but leaves the show flags and the float ball as they are. Any
            // failure is swallowed.
            loginView.dismissNativeInputPopup();
            wManager.removeView(loginView.getRootLayout());
        } catch (Exception e) {
        }
    }
}

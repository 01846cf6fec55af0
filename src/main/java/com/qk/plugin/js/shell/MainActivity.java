/*
 * Runs an H5 game inside a full-screen WebView and bridges the page to the channel SDK in both
 * directions. onCreate checks the network, reads the game URL and cache mode from AppConfig,
 * registers the SDK notifiers, then sets up the game WebView and a hidden in-app browser overlay.
 * The page sends JSON strings of the form {"action":..., "data":{...}} to
 * QuickJsInterface.callAndroidFunction, which dispatches to init, login, pay, exit and the other
 * methods. SDK results come back through the notifiers and callJsFunc as Base64 JSON passed to the
 * page's CallbackFromAndroid. The flags mIniting, mInitFinished and mNeedRetryLogin, together with
 * the page-supplied status, decide when the permission prompt, SDK init and a queued login run,
 * and webDidLoad is what starts that sequence.
 */
package com.qk.plugin.js.shell;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qk.plugin.js.shell.util.AndroidBug5497Workaround;
import com.qk.plugin.js.shell.util.CommonUtil;
import com.qk.plugin.js.shell.util.RomUtil;
import com.qk.plugin.js.shell.view.GameWebView;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainActivity extends Activity {

    /**
     * Request code for the permission prompt; only a result carrying this code goes on to notify
     * the page and start SDK init.
     */
    private static final int PERMISSIONS_REQUEST_ID = 9999;//权限请求的ID
    private static final String TAG = "jsShell.ma";    //日志的TAG

    /**
     * status_key sent to the page in loginNotify and payNotify when the SDK reports a failure.
     */
    private static final String REQ_FAILED = "failed";   //请求失败
    /**
     * status_key sent to the page in loginNotify and payNotify when the user cancels.
     */
    private static final String REQ_CANCEL = "cancel";   //请求取消

    private GameWebView mGameWebView;//游戏WebView
    private WebView urlWebview;      //应用内打开URL的WebView
    private LinearLayout rl;         //应用内WebView的布局
    private ImageView backImage;     //应用内WebView后退按钮
    /**
     * Cleared by the first progress callback of the game WebView's chrome client.
     */
    private boolean showBar = true;  //是否显示进度条
    private ProgressBar mBar;

    /**
     * Set only by InitNotifier.onSuccess; once true, init() returns at once and callExit goes
     * through the SDK exit instead of killing the process.
     */
    private Boolean mInitFinished = false;  //初始化是否完成
    /**
     * True from the start of init (or from the permission prompt) until init succeeds; while it is
     * true, a login request is queued rather than sent.
     */
    private Boolean mIniting = false;       //初始化是否执行中
    /**
     * Queued-login marker: init success consumes it 200 ms later by calling login(), and every
     * LoginNotifier outcome clears it so a later init cannot log in twice.
     */
    private Boolean mNeedRetryLogin = false;//在初始化并没完成时，第一次点登陆按钮，等待init接口，登录由SDK回调。

    private ImageView mSplashImageView;

    /**
     * SharedPreferences file and key holding the millisecond timestamp of the last permission
     * prompt, read and written by checkAndUpdateTime.
     */
    private static final String PREFS_NAME = "TimeConfig";
    private static final String KEY_LAST_TIME = "lastSavedTime";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the minimum gap between two permission prompts.
     */
    private static final long ONE_DAY_MILLIS = 86400000;

    /**
     * Replaced with a fresh latch on every getRealNameMsg call, so it always refers to the most
     * recent request.
     */
    private static CountDownLatch countDown = new CountDownLatch(1);

    private Activity mActivity = null; //当前Activity的实例

    private String mUrl;  //游戏页面的URl

    private boolean hasNeedPermissions;

    /**
     * Maps a script name the page requests to the asset file served in its place;
     * shouldInterceptRequest looks up its values.
     */
    private HashMap<String, String> cachedFilesJs = new HashMap<String, String>();

    /**
     * Key is the script name matched in request URLs; value is the asset file name under assets/.
     */
    private String mainJSKey = "libQuickSDK_v2.js";
    private String mainJSUrl = "libQuickSDKH5_To_Client.js";

    private String mainJSKey2 = "libSDK.js";
    private String mainJSUrl2 = "libSDK_To_Client.js";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "requestWindowFeature(Window.FEATURE_NO_TITLE)");
        // Must run before setContentView, because Android throws once content has been added to
        // the window.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate 20210803 1");
        // Every lifecycle callback in this activity is forwarded to the SDK singleton in the same
        // way.
        Sdk.getInstance().onCreate(this);

        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mActivity = this;
        // Both asset substitutions are registered before the WebView exists, so the first page
        // load can already be intercepted.
        cachedFilesJs.put(mainJSKey, mainJSUrl);
        cachedFilesJs.put(mainJSKey2, mainJSUrl2);

        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Applies the cutout mode and the immersive flags before the layout is inflated.
        changeScreen();
        setHideVirtualKey(this.getWindow());

        // With no usable network this shows a dialog that cannot be dismissed, but onCreate keeps
        // going and still builds the layout and loads the page behind it.
        if(!checkNetOk()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A non-empty net_unavailable_content config value replaces the built-in message.
            String net_unavailable_content = AppConfig.getInstance().getConfigValue("net_unavailable_content");
            if (TextUtils.isEmpty(net_unavailable_content)) {
                builder.setMessage("网络不可用，请检查网络状态，并重新启动游戏");
            }else {
                builder.setMessage(net_unavailable_content);
            }
            builder.setCancelable(false);
            builder.setNegativeButton("退出游戏", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                    // finish() alone would leave the process and the SDK alive; exit(0) ends the
                    // whole process.
                    System.exit(0);
                }
            });
            AlertDialog alertDialog =builder.create();
            alertDialog.show();

        }

        //初始化布局
        setContentView(getResourceId("activity_main", "layout"));
        mSplashImageView = (ImageView) findViewById(getResourceId("iv_last_splash", "id"));
        mSplashImageView.setAdjustViewBounds(true);
        mSplashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The splash drawable comes from the launching intent's "id" extra and falls back to the
        // resource named splash_img_0 looked up by name.
        int id = getIntent().getIntExtra("id", getResources().getIdentifier("splash_img_0", "drawable", getPackageName()));
        mSplashImageView.setBackgroundResource(id);
        mSplashImageView.setImageDrawable(getResources().getDrawable(id));
        mBar = (ProgressBar) findViewById(getResourceId("myProgressBar", "id"));
        // Starts hidden; onProgressChanged still feeds it values, and onPageFinished hides it
        // again together with the splash.
        mBar.setVisibility(View.GONE);

        //获取游戏的Url
        mUrl = AppConfig.getInstance().getConfigValue("H5GameUrl");
        Log.d(TAG, "onCreate url:" + mUrl);

        String qk_cache_mode = AppConfig.getInstance().getConfigValue("qk_cache_mode");
        Log.d(TAG, "initWebViews: qk_cache_mode : " + qk_cache_mode);
        if (!TextUtils.isEmpty(qk_cache_mode) && ! qk_cache_mode.equals("1") && !TextUtils.isEmpty(mUrl)) { // Cache disabled
            mUrl += (mUrl.contains("?") ? "&" : "?") + "v=" + System.currentTimeMillis();
        }

        Log.d(TAG, "onCreate url:" + mUrl);
        // With no URL, onCreate stops before the notifiers and WebViews are set up, so
        // mGameWebView stays null; onPause and onResume check for null because of this path.
        if(TextUtils.isEmpty(mUrl)){
            Toast.makeText(this,"H5游戏的url为空，请配置" ,Toast.LENGTH_LONG).show();
            return;
        }
        
        // Notifiers are registered before anything can start SDK init, so no init, login or pay
        // callback is missed.
        setNotifiers();
        initWebViews(); //设置游戏WebView
        initUrlWebView(); //设置应用内打开URL的WebView
        // Whenever the system bars come back, for example after a swipe from the edge, the
        // immersive flags are applied again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey(MainActivity.this.getWindow());
            }
        });

        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Returns true when the active network is connected (below API 23) or when its capabilities
     * include internet access (API 23 and above); it does not check that the internet is actually
     * reachable.
     */
    private boolean checkNetOk() {
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if (ni != null && ni.isConnected()) {
                    return true;
                }
            } else {
                NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void test(){
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callBrowser("https://group.example/q/invite");
            }
        }, 3000);

    }

    /** * 显示隐私协议 * * @param activity 上下文 */
    private void showPrivacy(Activity activity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "showPrivacy: ");
                Sdk.getInstance().showPrivace(activity, new BaseCallBack() {
                    @Override
                    public void onSuccess(Object... objects) {
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "showPrivace");

                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", true);

                            jObject.put("data", dataJsonObject);

                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }

                    @Override
                    public void onFailed(Object... objects) {
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "showPrivace");

                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);

                            jObject.put("data", dataJsonObject);

                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }
                });
            }
        });
    }

    /**
     * Last data.status the page sent through callAndroidFunction; "true" allows the permission
     * prompt, and an empty string makes webDidLoad skip the whole permission-and-init step.
     */
    private String status = "default";   //接口请求 的状态

    /**
     * Decides whether to prompt for permissions before SDK init. If both permissions are granted,
     * it tells the page and calls init. If status is "true" and more than a day has passed since
     * the last prompt, it prompts, and init then runs from onRequestPermissionsResult. Otherwise
     * it tells the page and inits. Example: status "true" with the last prompt two days ago leads
     * to a prompt; the same status three hours after a prompt skips straight to init.
     */
    private void doRequestPermissionsWork() {
        try {
            boolean flag = judgeRequestPermissions();
            Log.d(TAG, "doRequestPermissionsWork  flag=" + flag);

            if (flag) {
                Log.d(TAG, "doRequestPermissionsWork  flag=true");

                Log.d(TAG, "doRequestPermissionsWork  status: " + status);

                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("action", "doRequestPermission");
                    // Tells the page the permission step is over before SDK init begins.
                    callJsFunc(jObject);
                } catch (Exception e) {
                    Log.d(TAG, " doRequestPermission Exception");
                }
                init();
            } else if (status.equals("true") && checkAndUpdateTime(this)) {
                Log.d(TAG, "doRequestPermissionsWork status.equals(\"true\")");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marks init as in progress while the dialog is open, so a login tap
                        // during the prompt is queued; init() then sees mIniting and calls
                        // doQuickSdkInit directly.
                        mIniting = true;
                        ActivityCompat.requestPermissions(
                                MainActivity.this,
                                new String[]{
                                        Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                PERMISSIONS_REQUEST_ID
                        );
                    }
                });
            }else {
                Log.d(TAG, "doRequestPermissionsWork status.equals(\"false\") && 拒绝小于一天");

                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("action", "doRequestPermission");
                    callJsFunc(jObject);
                } catch (Exception e) {
                    Log.d(TAG, " doRequestPermission Exception");
                }
                init();
            }
        } catch (Exception e) {
            Log.d(TAG, "doRequestPermissionsWork Exception e:" + e.getMessage());

            JSONObject jObject = new JSONObject();
            try {
                jObject.put("action", "doRequestPermission");
                callJsFunc(jObject);
            } catch (Exception e1) {
                Log.d(TAG, " doRequestPermission Exception");
            }
            init();
        }
    }

    /**
     * Returns true and stores now when more than 24 h have passed since the stored time; otherwise
     * it returns false and writes nothing. The first run reads the default 0, so it returns true.
     * Example: stored 1,000 and now 86,401,001 gives a difference of 86,400,001, so true; exactly
     * 86,400,000 gives false. A clock set back before the stored time gives a negative difference,
     * and so false.
     */
    public static boolean checkAndUpdateTime(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long storedTime;
        synchronized (SharedPreferences.class) {
            // 获取上次保存的时间
            storedTime= sharedPref.getLong(KEY_LAST_TIME, 0);

        }
        long currentTime = System.currentTimeMillis();
        // 检查是否超过一天
        Log.d(TAG, "checkAndUpdateTime: currentTime : " + currentTime);
        Log.d(TAG, "checkAndUpdateTime: storedTime : " + storedTime);
        Log.d(TAG, "checkAndUpdateTime: 大于一天 ？  " + (currentTime-storedTime > ONE_DAY_MILLIS));
        if (currentTime -storedTime > ONE_DAY_MILLIS) {
            // 如果超过一天 保存时间
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(KEY_LAST_TIME, currentTime);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
            return true;
        }else{
            return false;
        }
    }


    /**
     * 检查权限是否已授予
     */
    private boolean judgeRequestPermissions() {
        int checkReadPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int checkWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Log.d(TAG, "checkReadPhonePermission:" + checkReadPhonePermission);
        Log.d(TAG, "checkWritePermission:" + checkWritePermission);
        if (checkReadPhonePermission == PackageManager.PERMISSION_GRANTED && checkWritePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, " onRequestPermissionsResult requestCode:" + requestCode);

        if (requestCode == PERMISSIONS_REQUEST_ID) {
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("action", "doRequestPermission");
                callJsFunc(jObject);
            } catch (Exception e) {
                Log.d(TAG, " doRequestPermission Exception");
            }
            init();
        }
    }

    /**
     * 设置游戏WebView
     */
    private void initWebViews() {
        Log.d(TAG, "initWebViews");

        mGameWebView = (GameWebView) findViewById(getResourceId("wb_main_game", "id"));

        mGameWebView.setWebViewClient(new WebViewClient() {
            // Handles the request-based overload. A link the user follows to another host, with an
            // http or https scheme and not a redirect, opens in the system browser and is
            // consumed. Same-host navigations and server redirects load in the game view. Example:
            // a page on a.com opening b.com goes to the browser, while a.com/page2 stays in the
            // WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 游戏网页点开其他网站时交给系统浏览器，服务器跳转照常加载
                String url = request.getUrl().toString();
                if (!request.isRedirect() && url.startsWith("http")
                        && !TextUtils.equals(request.getUrl().getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                    callBrowser(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "initWebViews shouldOverrideUrlLoading loadUrl");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG, "证书认证失败，取消加载：" + error);
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBar.setVisibility(View.GONE);
                        mSplashImageView.setVisibility(View.GONE);
                    }
                }, 1200);

                boolean flag = judgeRequestPermissions();
                if (!flag){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1500);
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                if (url.contains("libQuickSDK_v2.js")) {
                    try {
                        return (new WebResourceResponse("application/x-javascript",
                                "utf-8", getBaseContext()
                                .getAssets().open(cachedFilesJs.get(mainJSKey))));
                    } catch (IOException e) {
                        Log.d(TAG, "LoadFromLocal  IOException:" + e.toString());
                        e.printStackTrace();
                    }
                }
                if (url.contains("libSDK.js")) {
                    try {
                        Log.d(TAG, "LoadFromLocal libSDK.js  ： " + cachedFilesJs.get(mainJSKey2));
                        return (new WebResourceResponse("application/x-javascript",
                                "utf-8", getBaseContext()
                                .getAssets().open(cachedFilesJs.get(mainJSKey2))));
                    } catch (IOException e) {
                        Log.d(TAG, "LoadFromLocal  IOException:" + e.toString());
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view,url);
            }
        });

        // "1" or empty means normal HTTP caching (LOAD_DEFAULT); any other value bypasses the
        // cache, which pairs with the timestamp added to the URL in onCreate.
        String qk_cache_mode = AppConfig.getInstance().getConfigValue("qk_cache_mode");
        Log.d(TAG, "initWebViews: qk_cache_mode : " + qk_cache_mode);

        // The suffix is appended with no separator, so the page and server see the default user
        // agent ending in QuickBrowserAndroid.
        mGameWebView.getSettings().setUserAgentString(mGameWebView.getSettings().getUserAgentString() + "QuickBrowserAndroid");

        if (qk_cache_mode.equals("1") || TextUtils.isEmpty(qk_cache_mode)) { // Cache enabled
            mGameWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mGameWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        mGameWebView.getSettings().setJavaScriptEnabled(true);
        mGameWebView.getSettings().setDomStorageEnabled(true);
        mGameWebView.getSettings().setDatabaseEnabled(true);
        // The application cache is placed in the app's private cache directory.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mGameWebView.getSettings().setAppCachePath(appCachePath);
        mGameWebView.getSettings().setAppCacheEnabled(true);
        mGameWebView.getSettings().setAllowFileAccess(true);
        mGameWebView.getSettings().setSupportZoom(true);
        mGameWebView.getSettings().setTextZoom(100);
        mGameWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mGameWebView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            // Lets the game start audio and video without a tap.
            mGameWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Check the Android Version
            String qkDebug = AppConfig.getInstance().getConfigValue("qk_debug");
            // Debugging is on only when qk_debug is exactly "1". setWebContentsDebuggingEnabled is
            // static and applies to every WebView in the process.
            boolean debug = "1".equals(qkDebug); // Environment config
            Log.d(TAG, "initWebViews: setWebContentsDebuggingEnabled == " + debug);
            WebView.setWebContentsDebuggingEnabled(debug); // Enable Chrome WebView debugging through USB
        }

        // The page calls window.JObject.callAndroidFunction(jsonString); this single method is the
        // only way in from JS.
        mGameWebView.addJavascriptInterface(new QuickJsInterface(), "JObject");

        //设置进度条
        mGameWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(showBar){
                    showBar = false;
                }
                mBar.setProgress(newProgress);

                super.onProgressChanged(view, newProgress);
            }
        });
        // Loads the possibly cache-busted URL built in onCreate.
        mGameWebView.loadUrl(mUrl);
    }

    /**
     * Looks up a resource by name in this package; getIdentifier returns 0 when no such resource
     * exists.
     */
    private int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        Sdk.getInstance().onPause(this);
        if(mGameWebView != null)
            mGameWebView.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Lets the page know the activity resumed; the message is posted to the WebView, so it
        // arrives after this method returns.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("action", "onResume");

            JSONObject dataJsonObject = new JSONObject();
            jObject.put("data", dataJsonObject);

        } catch (JSONException e) {
            CommonUtil.printThrowableInfo(e);
        }
        callJsFunc(jObject);

        Sdk.getInstance().onResume(this);
        if(mGameWebView != null)
            mGameWebView.onResume();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        // Same shape as the onResume message, with action onStop and an empty data object.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("action", "onStop");

            JSONObject dataJsonObject = new JSONObject();
            jObject.put("data", dataJsonObject);

        } catch (JSONException e) {
            CommonUtil.printThrowableInfo(e);
        }
        callJsFunc(jObject);
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        //关闭应用
        exit();
    }

    /**
     * 设置QuickSDK回调
     */
    private void setNotifiers() {
        Log.d(TAG, "setNotifiers");
        //接入方需实现对应Notifier接口
        QuickSDK.getInstance()
                //初始化回调
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        //初始化成功
                        Log.d(TAG, "init success");
                        // A login requested during init was queued; it is replayed 200 ms after
                        // success, by which time mInitFinished below is already true.
                        if (mNeedRetryLogin) {
                            //防止快速点击登录，若未初始化完成，需再次调用登录
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "init success...retry login after 0.2 second");
                                    mNeedRetryLogin = false;
                                    login();
                                }
                            }, 200);
                        }
                        mIniting = false;
                        mInitFinished = true;
                    }

                    @Override
                    public void onFailed(String msg, String trace) {
                        //初始化失败
                        Log.d(TAG, "init failed msg:" + msg + ",trace:" + trace);
                        //初始化失败，3秒后再调用一次
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doQuickSdkInit();
                            }
                        }, 3000);
                    }
                })
                //切换账号接口回调
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(final UserInfo userInfo) {
                        //切换账号成功
                        Log.d(TAG, "switch account success");
                        // Same data fields as a login success, under action switchAccountNotify;
                        // switch failures and cancels are only logged and send nothing to the
                        // page.
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "switchAccountNotify");

                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", true);
                            dataJsonObject.put("uid", userInfo.getUID());
                            dataJsonObject.put("username", userInfo.getUserName());
                            dataJsonObject.put("token", userInfo.getToken());

                            jObject.put("data", dataJsonObject);

                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }

                    @Override
                    public void onFailed(String msg, String trace) {
                        //切换账号失败
                        Log.d(TAG, "switch account failed");
                    }

                    @Override
                    public void onCancel() {
                        //取消切换账号
                        Log.d(TAG, "switch account cancel");
                    }
                })
                //登录回调
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        //登录成功
                        Log.d(TAG, "login success");
                        // Cleared on every login outcome so that a later init success does not
                        // replay a login that already finished.
                        mNeedRetryLogin = false;

                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "loginNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", true);
                            dataJsonObject.put("uid", userInfo.getUID());
                            dataJsonObject.put("username", userInfo.getUserName());
                            dataJsonObject.put("token", userInfo.getToken());

                            jObject.put("data", dataJsonObject);

                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }

                    @Override
                    public void onCancel() {
                        //取消登录
                        Log.d(TAG, "login cancel");
                        mNeedRetryLogin = false;

                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "loginNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);
                            dataJsonObject.put("status_key", REQ_CANCEL);

                            jObject.put("data", dataJsonObject);

                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }

                    @Override
                    public void onFailed(final String msg, String trace) {
                        //登录失败
                        Log.d(TAG, "login failed msg:" + msg + ",trace:" + trace);
                        mNeedRetryLogin = false;
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "loginNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);
                            dataJsonObject.put("status_key", REQ_FAILED);
                            // message joins both SDK strings, e.g. msg "net" and trace "t" give
                            // "msg:net,trace:t".
                            dataJsonObject.put("message", "msg:" + msg + ",trace:" + trace);

                            jObject.put("data", dataJsonObject);

                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }
                })
                //登出回调
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        //登出成功
                        Log.d(TAG, "lgout success");

                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "logoutNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", true);

                            jObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }

                    @Override
                    public void onFailed(String msg, String trace) {
                        //登出失败
                        Log.d(TAG, "lgout failed msg:" + msg + ",trace:" + trace);
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "logoutNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);
                            dataJsonObject.put("message", "msg:" + msg + ",trace:" + trace);

                            jObject.put("data", dataJsonObject);

                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }

                })
                //充值回调
                .setPayNotifier(new PayNotifier() {
                    // The page gets its own order number as cpOrderNo, the SDK order number as
                    // channelOrderNo, and the pass-through extra under the key extarsParams.
                    @Override
                    public void onSuccess(String sdkOrderNo, String cpOrderNo, String extra) {
                        //充值成功
                        Log.d(TAG, "pay success");
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "payNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", true);
                            dataJsonObject.put("cpOrderNo", cpOrderNo);
                            dataJsonObject.put("channelOrderNo", sdkOrderNo);
                            dataJsonObject.put("extarsParams", extra);
                            jObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }

                    @Override
                    public void onCancel(String cpOrderNo) {
                        //取消充值
                        Log.d(TAG, "pay cancel");

                        // A cancel carries only status false, status_key cancel and the game's
                        // order number, so the page can match it to the pending order.
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "payNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);
                            dataJsonObject.put("status_key", REQ_CANCEL);

                            dataJsonObject.put("cpOrderNo", cpOrderNo);
                            jObject.put("data", dataJsonObject);

                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }

                    @Override
                    public void onFailed(String cpOrderNo, final String msg, String trace) {
                        //充值失败
                        Log.d(TAG, "pay failed msg:" + msg + ",trace:" + trace);

                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "payNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);
                            dataJsonObject.put("status_key", REQ_FAILED);

                            dataJsonObject.put("cpOrderNo", cpOrderNo);
                            dataJsonObject.put("message", "msg:" + msg + ",trace:" + trace);

                            jObject.put("data", dataJsonObject);

                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                    }
                })
                //退出回调
                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        //退出成功
                        Log.d(TAG, "exit success");

                        // The page is told about the exit, then the activity finishes and the
                        // process ends.
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("action", "exitNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", true);

                            jObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jObject);
                        MainActivity.this.finish();
                        System.exit(0);
                    }

                    @Override
                    public void onFailed(String msg, String trace) {
                        //ExitNotifier onFailed 回调不用处理
                        Log.d(TAG, "exit failed msg:" + msg + ",trace:" + trace);
                    }
                });
    }

    /**
     * Always posts to the UI thread, because callers include the JS bridge thread and delayed
     * retry handlers; product code and key come from AppConfig.
     */
    private void doQuickSdkInit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "do init");
                Sdk.getInstance().init(MainActivity.this,
                        AppConfig.getInstance().getProductCode(),
                        AppConfig.getInstance().getProductKey());
            }
        });
    }

    /**
     * 初始化接口
     */
    public void init() {
        try {
            Log.d(TAG, "init");

            if (mInitFinished) {
                //初始化已经完成，直接返回
                return;
            }

            if (mIniting) {
                //初始化开始未完成
                doQuickSdkInit();
                return;
            }

            mIniting = true;
            doQuickSdkInit();

        } catch (Exception e) {
            mIniting = false;
            mInitFinished = false;
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * 登陆接口
     */
    public void login() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do login");
                    User.getInstance().login(MainActivity.this);
                }
            });

        } catch (Exception e) {
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * 登出接口
     */
    public void logout() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do logout");
                    User.getInstance().logout(MainActivity.this);
                }
            });
        } catch (Exception e) {
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * 设置角色信息接口
     *
     * @param jObject 角色信息
     */
    public void setGameRoleInfo(final JSONObject jObject) {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do setGameRoleInfo");
                    qkSetGameRoleInfo(
                            jObject.optBoolean("isCreateRole"),
                            jObject.optString("serverId"),
                            jObject.optString("serverName"),
                            jObject.optString("userRoleId"),
                            jObject.optString("userRoleName"),
                            jObject.optString("userRoleLevel"),
                            jObject.optString("vipLevel"),
                            jObject.optString("userRoleBalance"),
                            jObject.optString("partyName"),
                            jObject.optString("roleCreateTime"),
                            jObject.optString("partyId"),
                            jObject.optString("gameRoleGender"),
                            jObject.optString("gameRolePower"),
                            jObject.optString("partyRoleId"),
                            jObject.optString("partyRoleName"),
                            jObject.optString("professionId"),
                            jObject.optString("profession"),
                            jObject.optString("friendlist")
                    );
                }
            });
        } catch (Exception e) {
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * 支付接口
     *
     * @param jObject 角色信息和订单信息
     */
    public void pay(final JSONObject jObject) {

        try {
            final JSONObject roleInfoObj = jObject.getJSONObject("roleInfo");
            final JSONObject orderInfoObj = jObject.getJSONObject("orderInfo");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do pay");
                    int count = 0;
                    try {
                        count = orderInfoObj.optInt("count");
                    } catch (Exception e) {
                    }
                    double amount = 0;
                    try {
                        amount = orderInfoObj.optDouble("amount");
                    } catch (Exception e) {
                    }
                    qkPay(orderInfoObj.optString("serverId"),
                            orderInfoObj.optString("serverName"),
                            orderInfoObj.optString("userRoleId"),
                            orderInfoObj.optString("userRoleName"),
                            orderInfoObj.optString("userLevel"),
                            orderInfoObj.optString("vipLevel"),
                            orderInfoObj.optString("userRoleBalance"),
                            roleInfoObj.optString("partyName"),
                            orderInfoObj.optString("cpOrderNo"),
                            orderInfoObj.optString("goodsId"),
                            orderInfoObj.optString("productName"),
                            count,
                            amount,
                            orderInfoObj.optString("desc"),
                            orderInfoObj.optString("extrasParams"),
                            orderInfoObj.optString("callbackUrl")
                    );
                }
            });
        } catch (Exception e) {
            CommonUtil.printThrowableInfo(e);
        }
    }


    /**
     * 退出接口
     */

    public void exit() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do exit");
                    //此接口需区分渠道走退出SDK还是销毁Activity
                    if (QuickSDK.getInstance().isShowExitDialog()) {
                        callExit();
                    } else {
                        new AlertDialog.Builder(MainActivity.this).setTitle("退出").
                                setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callExit();
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                }
            });
        } catch (Exception e) {
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * 回调退出接口
     */
    private void callExit() {
        //初始化已经完成,走SDK退出
        if (mInitFinished) {
            Sdk.getInstance().exit(MainActivity.this);
        } else {
            //初始化未完成，走关闭Activity接口
            MainActivity.this.finish();
            System.exit(0);
        }
    }

    /**
     * |
     * ------------------------------------JS与Java数据交互给CP使用接口---------------------------------------
     */

    /**
     * 设置游戏角色信息
     */
    public void qkSetGameRoleInfo(
            Boolean isCreateRole,
            String serverId,
            String serverName,
            String userId,
            String userName,
            String userLevel,
            String vipLevel,
            String balance,
            String partyName,
            String roleCreateTime,
            String partyId,
            String gameRoleGender,
            String gameRolePower,
            String partyRoleId,
            String partyRoleName,
            String professionId,
            String profession,
            String friendlist
    ) {

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId);      //游戏区服ID
        gameRoleInfo.setServerName(serverName);    //游戏区服名称
        gameRoleInfo.setGameRoleID(userId);     //游戏角色ID
        gameRoleInfo.setGameRoleName(userName);   //游戏角色名
        gameRoleInfo.setGameUserLevel(userLevel);  //游戏等级
        gameRoleInfo.setVipLevel(vipLevel);      //VIP等级
        gameRoleInfo.setGameBalance(balance);    //游戏货币余额
        gameRoleInfo.setPartyName(partyName); //游戏帮派
        gameRoleInfo.setRoleCreateTime(roleCreateTime);  //创建角色时间
        gameRoleInfo.setPartyId(partyId);        //工会ID
        gameRoleInfo.setGameRoleGender(gameRoleGender);      //角色性别
        gameRoleInfo.setGameRolePower(gameRolePower);       //角色战力
        gameRoleInfo.setPartyRoleId(partyRoleId);       //角色工会或帮派ID
        gameRoleInfo.setPartyRoleName(partyRoleName);     //角色工会或帮派名称
        gameRoleInfo.setProfessionId(professionId);     //角色职业id
        gameRoleInfo.setProfession(profession);       //角色职业名称
        gameRoleInfo.setFriendlist(friendlist);        //角色好友列表

        User.getInstance().setGameRoleInfo(this,gameRoleInfo, isCreateRole);

    }

    /**
     * 调用支付
     *
     * @param serverId        : 区服ID
     * @param serverName      : 区服名称
     * @param userId          :  游戏中角色ID
     * @param userName       : 游戏中角色
     * @param userLevel      : 游戏等级
     * @param vipLevel     : 玩家VIP等级
     * @param userBalance   : 游戏币余额
     * @param partyName      : 帮派名称
     * @param cpOrderId      : CP订单号
     * @param goodsId        : 商品ID
     * @param goodsName      : 商品名称
     * @param ratio          : 商品数量
     * @param amount         : 金额
     * @param desc           : 商品的描述
     * @param extStr         : 透传参数
     * @param callbackUrl    : 支付回调地址
     */
    private void qkPay(String serverId, String serverName,
                       String userId, String userName, String userLevel,
                       String vipLevel, String userBalance, String partyName, String cpOrderId,
                       String goodsId, String goodsName, int ratio, double amount, String desc,
                       String extStr, String callbackUrl) {
        //角色信息
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId);      //游戏区服ID
        gameRoleInfo.setServerName(serverName);    //游戏区服名称
        gameRoleInfo.setGameRoleID(userId);    //游戏角色ID
        gameRoleInfo.setGameRoleName(userName);  //游戏角色名
        gameRoleInfo.setGameUserLevel(userLevel); //游戏等级
        gameRoleInfo.setVipLevel(vipLevel);    //VIP等级
        gameRoleInfo.setGameBalance(userBalance);   //游戏货币余额
        gameRoleInfo.setPartyName(partyName); //公会名称

        //商品信息
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(cpOrderId);   //CP订单号
        orderInfo.setGoodsID(goodsId);     //商品ID
        orderInfo.setGoodsName(goodsName);   //商品名称
        orderInfo.setCount(ratio);
        orderInfo.setAmount(amount);    //金额
        orderInfo.setGoodsDesc(desc);  //商品的描述
        orderInfo.setExtrasParams(extStr);
        orderInfo.setCallbackUrl(callbackUrl);
        Payment.getInstance().pay(this, orderInfo, gameRoleInfo);
    }

    /**
     * ------------------------------------------------------
     **/

    private void callBrowser(String str) {
        Log.e(TAG, "callBrowser: " + str);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(str);
        intent.setData(uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Needs the overlay views found by initUrlWebView and returns early if any is null, including
     * after destroyWebView has cleared urlWebview. On the UI thread it shows the overlay, makes
     * the back image only hide it (the page stays loaded), installs a client that just logs load
     * errors, enables JS and loads the URL.
     */
    private void openUrlInAPP(final String url) {
        Log.d(TAG, "openUrlInAPP: ");
        if (urlWebview == null || backImage == null || rl == null) {
            Log.e(TAG, "openUrlInAPP: webview is null" + "\t" + urlWebview + "\t" + backImage + "\t" + rl);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl.setVisibility(View.VISIBLE);
                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.d(TAG, "onClick: Destroy Webview");
                        rl.setVisibility(View.GONE);
                    }
                });

                //设置不用系统浏览器打开,直接显示在当前Webview
                urlWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        Log.d(TAG, "onReceivedError: request == " + request);
                        Log.d(TAG, "onReceivedError: error == " + error);
                    }
                });

                WebSettings settings = urlWebview.getSettings();
                settings.setJavaScriptEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //Check the Android Version
                    WebView.setWebContentsDebuggingEnabled("1".equals(AppConfig.getInstance().getConfigValue("qk_debug")));
                }
                //加载需要显示的网页
                Log.d(TAG, "openUrlInAPP: " + url);
                urlWebview.loadUrl(url);

            }
        });
    }

    /**
     * Looks up the in-app browser views from the layout and hides the overlay until openUrlInAPP
     * shows it.
     */
    private void initUrlWebView() {
        urlWebview = (WebView) findViewById(getResourceId("wv_url", "id"));
        rl = (LinearLayout) findViewById(getResourceId("rl_webview", "id"));
        backImage = (ImageView) findViewById(getResourceId("iv_url_back", "id"));
        Log.d(TAG, "initUrlWebView: GONE");
        rl.setVisibility(View.GONE);
    }

    /**
     * After 5 * 60 * 1000 = 300,000 ms it hides the overlay, blanks and stops the page, detaches
     * both clients, destroys the WebView and removes it from its parent. Setting the field to null
     * makes later openUrlInAPP calls return early.
     */
    private void destroyWebView() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (urlWebview == null) {
                    return;
                }
                Log.d(TAG, "run: destroyWebView");

                rl.setVisibility(View.GONE);
                urlWebview.loadUrl("about:blank");
                urlWebview.stopLoading();

                urlWebview.setWebChromeClient(null);
                urlWebview.setWebViewClient(null);
                urlWebview.destroy();
                ViewGroup parent = (ViewGroup) urlWebview.getParent();
                if (parent != null) {
                    parent.removeView(urlWebview);
                }
                urlWebview = null;
            }
        }, 5 * 60 * 1000);
    }

    /**
     * ------------------------调用JS------------------------------
     */

    class QuickJsInterface {

        QuickJsInterface() {
        }

        @JavascriptInterface
        public void callAndroidFunction(String arg) {
            Log.d(TAG, "callAndroidFunction　jsonData:" + arg);
            try {
                JSONObject jObject = new JSONObject(arg);
                JSONObject jsonData = jObject.getJSONObject("data");
                final String action = jObject.optString("action");

                // Any message whose data carries status updates the shared status before the
                // action runs, e.g. {"action":"webDidLoad","data":{"status":"true"}} sets it and
                // then starts the permission flow with it.
                if (jsonData.has("status")) {
                    Log.d(TAG, "callAndroidFunction　setStatus:" + jsonData.has("status"));
                    status = jsonData.getString("status");
                }

                if (action.equalsIgnoreCase("showPrivace")){
                    showPrivacy(mActivity);
                }

                // Sends the channel configuration to the page as action setQuickData, then starts
                // the permission and init step unless status is empty. The return keeps the action
                // chain below from running for this message.
                if (action.equalsIgnoreCase("webDidLoad")) {
                    JSONObject quickDataObject = new JSONObject();
                    try {
                        quickDataObject.put("action", "setQuickData");
                        JSONObject dataJsonObject = new JSONObject();
                        dataJsonObject.put("status", true);
                        try {
                            InputStream is = null;
                            String pContent = null;
                            // 读取配置文件
                            try {
                                is = MainActivity.this.mActivity.getAssets().open("quicksdk.xml");
                                pContent = CommonUtil.getContent(MainActivity.this.mActivity, "quicksdk.xml");
                            } catch (FileNotFoundException e) {
                                is = MainActivity.this.mActivity.getAssets().open("channelcfg.xml");
                                pContent = CommonUtil.getContent(MainActivity.this.mActivity, "channelcfg.xml");
                            }

                            // 未包含resources标签时配置文件为加密内容
                            if( ! pContent.contains("resources") ) {
                                String pDecryptContent = CommonUtil.decrypt(pContent, "YOUR_CONFIG_KEY");
                                is.close();
                                is = new ByteArrayInputStream(pDecryptContent.getBytes());
                            }


                            //得到XML文档的解析器
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            // Entity references are not expanded while the configuration is
                            // parsed.
                            dbf.setExpandEntityReferences(false);
                            DocumentBuilder builder = dbf.newDocumentBuilder();
                            //解析XML文档
                            Document dom = builder.parse(is);
                            is.close();
                            //获取所有string元素
                            NodeList nodeList = dom.getElementsByTagName("string");

                            //解析参数
                            for (int x = 0; x < nodeList.getLength(); x++) {
                                //得到<string>元素
                                Node currNode = nodeList.item(x);
                                String nodeValue = currNode.getTextContent();

                                //读取元素属性
                                NamedNodeMap map = currNode.getAttributes();
                                Node attr = map.getNamedItem("name");
                                String nodeKey = attr.getNodeValue();

                                dataJsonObject.put(nodeKey, nodeValue);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "异常" + e.toString());
                            CommonUtil.printThrowableInfo(e);
                        }

                        Log.d(TAG, "init success channel_type:" + AppConfig.getInstance().getChannelType());

                        quickDataObject.put("data", dataJsonObject);

                    } catch (JSONException e) {
                        CommonUtil.printThrowableInfo(e);
                    }
                    // setQuickData is sent even when reading the configuration failed, in which
                    // case data holds only status true plus any entries read before the error.
                    callJsFunc(quickDataObject);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // status is read here on the UI thread, after the setQuickData message
                            // has been posted to the WebView.
                            Log.d(TAG,"JS_ACTION_WEB_LOADED:doRequestPermissionsWork： " + status);
                            if (!status.equals("")){
                                doRequestPermissionsWork();
                            }

                        }
                    });

                    return;
                }

                if (action.equalsIgnoreCase("login")) {
                    // 登录标记只在UI线程读写，不与初始化回调交错
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Three cases. Init running: queue the login for InitNotifier. Init
                            // finished: log in now. Init not started: queue the login and start
                            // init, and its success replays the login.
                            if (mIniting) {
                                Log.d(TAG, "callAndroidFunction　login...initing...return");
                                //初始化没有完成时的点击登陆。
                                mNeedRetryLogin = true;
                                return;
                            } else {
                                if (mInitFinished) {
                                    Log.d(TAG, "callAndroidFunction　login");
                                    //初始化已完成点击登陆。
                                    mNeedRetryLogin = false;
                                    login();
                                } else {
                                    Log.d(TAG, "callAndroidFunction　login...do init and retry login");
                                    //初始化未开始。先触发初始化，完成之后再自动触发登陆按钮。
                                    mNeedRetryLogin = true;
                                    init();
                                }
                            }
                        }
                    });
                } else if (action.equalsIgnoreCase("logout")) {
                    // logout, updateRole, pay and exit are handed to methods that post their own
                    // SDK calls to the UI thread.
                    logout();
                } else if (action.equalsIgnoreCase("updateRole")) {
                    setGameRoleInfo(jsonData);
                } else if (action.equalsIgnoreCase("pay")) {
                    Log.e(TAG, "jsonData=" + jsonData);
                    pay(jsonData);
                } else if (action.equalsIgnoreCase("exit")) {
                    exit();
                }else if (action.equalsIgnoreCase("extend")) {
                    Log.e(TAG, "JS_ACTION_EXTEND");

                    String key = jsonData.optString("key");
                    String callbackFun = jsonData.optString("callbackFun");
                    Log.d(TAG, "key: " + key);
                    Log.d(TAG, "callbackFun: " + callbackFun);

                    if (key.equals("getScreenForVivo")) {
                        // For other channels getScreenForVivo returns null, which callJsFunc turns
                        // into the text "null" passed to the callback.
                        callJsFunc(getScreenForVivo(), callbackFun);
                    } else if (key.equals("getScreenType")) {
                        callJsFunc(getScreenType(), callbackFun);
                    } else if (key.equals("getRealNameMsg")) {
                        // getRealNameMsg blocks this bridge thread until the SDK callback fires.
                        callJsFunc(getRealNameMsg(), callbackFun);
                    } else if (key.equals("getDeviceId")) {
                        callJsFunc(getDeviceId_2(), callbackFun);
                    } else if (key.equals("getOaid")) {
                        callJsFunc(getOaid(), callbackFun);
                    } else {
                        try {
                            int funcType = Integer.valueOf(key);
                            String data = "该渠道不支持" + funcType + "接口";
                            if (Extend.getInstance().isFunctionSupported(funcType)) {
                                data = Extend.getInstance().callFunction(MainActivity.this, funcType);
                            }

                            JSONObject dataJson = new JSONObject();
                            dataJson.put("data", data);

                            Log.d(TAG, "callFunction : dataJson : " + dataJson.toString());
                            callJsFunc(dataJson, callbackFun);

                        } catch (Exception e) {
                            Log.e(TAG, "callAndroidFunction: " + e.toString());
                        }

                    }
                }else if (action.equalsIgnoreCase("call_url")) {

                    String url = jsonData.optString("url");
                    // call_url always uses the system browser, whatever the host; openUrlInAPP
                    // below uses the in-app overlay instead.
                    callBrowser(url);

                }else if (action.equalsIgnoreCase("openUrlInAPP")) {

                    String url = jsonData.optString("url");
                    openUrlInAPP(url);
                }
            } catch (JSONException e) {
                CommonUtil.printThrowableInfo(e);
            }

        }

    }


    /**
     * Posts to the WebView so it can be called from any thread. The JSON is Base64-encoded with
     * NO_WRAP, and the Base64 alphabet has no quote characters, so the encoded text always stays
     * inside the JS string literal. Example: {"a":1} is sent as
     * CallbackFromAndroid('eyJhIjoxfQ=='), and the page has to decode it.
     */
    private void callJsFunc(final JSONObject jsonObject) {
        try {
            Log.d(TAG, "callJsFunc： " + jsonObject.toString());
            mGameWebView.post(new Runnable() {

                @Override
                public void run() {
                    String jsonMsg = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
                    mGameWebView.loadUrl("javascript:CallbackFromAndroid('" + jsonMsg + "')");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "调用JS方法出现异常：" + e.toString());
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * Sends plain JSON to a page function named by the caller; methodName is inserted as given.
     * Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
     * again: {"m":"it's"} arrives as {"m":"it\'s"} inside the literal. A null object is passed as
     * the text "null".
     */
    private void callJsFunc(final JSONObject jsonObject, final String methodName) {
        try {
            Log.d(TAG, "callJsFunc: " + methodName);
            mGameWebView.post(new Runnable() {

                @Override
                public void run() {
                    // 转义反斜杠和单引号，避免数据跳出JS字符串
                    String jsonText = String.valueOf(jsonObject).replace("\\", "\\\\").replace("'", "\\'");
                    mGameWebView.loadUrl("javascript:" + methodName + "('" + jsonText + "')");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "调用JS方法出现异常：" + e.toString());
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * Hides the status and navigation bars and lays content under them; sticky immersive (API 19
     * and above) lets a swipe show the bars briefly, and older versions only dim them.
     */
    public void setHideVirtualKey(Window window) {
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;//防止游戏时导航栏显示出来

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiFlags);
    }

    /**
     * Only for channel type 17: two feature masks are checked through isVivoFeatureSupport and
     * returned as "true"/"false" strings under two keys. Any other channel gets null.
     */
    public JSONObject getScreenForVivo() {
        JSONObject json = new JSONObject();
        if (AppConfig.getInstance().getChannelType() == 17) {
            boolean isVivoAoCao = isVivoFeatureSupport(0x20, this);
            boolean isVivoCircle = isVivoFeatureSupport(8, this);

            try {
                json.put("vivo_aojiao", String.valueOf(isVivoAoCao));
                json.put("vivo_yuanjiao", String.valueOf(isVivoCircle));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }
        return null;
    }

    /**
     * Returns {"screenType":"true"} or {"screenType":"false"} depending on RomUtil's notch check.
     */
    public JSONObject getScreenType() {
        JSONObject json = new JSONObject();
        boolean hasNotchScreen = RomUtil.hasNotchScreen(this);
        try {
            json.put("screenType", String.valueOf(hasNotchScreen));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * status is always "yes". A null device ID leaves out the deviceId key, because org.json's put
     * removes the entry when given a null value.
     */
    public JSONObject getDeviceId_2() {
        String deviceId = Extend.getInstance().getDeviceID(this);
        JSONObject json = new JSONObject();
        try {
            json.put("status", "yes");
            JSONObject data = new JSONObject();
            data.put("deviceId", deviceId);
            json.put("data", data);
        } catch (JSONException e) {
            CommonUtil.printThrowableInfo(e);
        }
        Log.d(TAG, "getDeviceId == " + json.toString());
        return json;
    }

    /**
     * Same shape as getDeviceId_2, with the SDK's OAID under the key "Oaid"; a null OAID leaves
     * data empty.
     */
    public JSONObject getOaid() {
        String oaid = AppConfig.getInstance().getOaid();
        JSONObject json = new JSONObject();
        try {
            json.put("status", "yes");
            JSONObject data = new JSONObject();
            data.put("Oaid", oaid);
            json.put("data", data);
        } catch (JSONException e) {
            CommonUtil.printThrowableInfo(e);
        }
        Log.d(TAG, "getOaid == " + json.toString());
        return json;
    }

    /**
     * If the channel supports function 105, it calls it and waits on a new latch until the SDK
     * answers. It then returns the shared dataJsonObject field, so a failed or empty callback
     * returns whatever the last success stored (an empty object before any). Unsupported channels
     * get a one-entry JSON saying so.
     */
    public JSONObject getRealNameMsg() {
        if (Extend.getInstance().isFunctionSupported(105)) {
            // 每次请求使用新的计数器，否则后续调用不会等待回调
            final CountDownLatch latch = new CountDownLatch(1);
            countDown = latch;
            Extend.getInstance().callFunctionWithParamsCallBack(
                    this,
                    105,
                    new BaseCallBack() {

                        @Override
                        public void onSuccess(Object... object) {
                            //保存实名信息
                            if (object != null && object.length > 0) {
                                // The first callback argument becomes the stored result, which is
                                // kept for later calls.
                                dataJsonObject = (JSONObject) object[0];
                                latch.countDown();

                            } else {
                                latch.countDown();
                            }
                        }

                        @Override
                        public void onFailed(Object... args) {
                            latch.countDown();
                        }

                    });
            try {
                // await() has no timeout; the calling thread waits until one of the callbacks
                // counts down.
                latch.await();
            } catch (Exception e) {
                Log.e(TAG, "getRealNameMsg erro: " + e.toString());
            }
            return dataJsonObject;

        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("该渠道是否支持实名接口", "不支持");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * Real-name result shared between getRealNameMsg calls; it starts empty and is replaced only
     * on a successful callback that carries an argument.
     */
    private JSONObject dataJsonObject = new JSONObject();


    /**
     * On API 28 and above the window may draw into the cutout along the short edges, so the
     * full-screen game covers the notch area.
     */
    private void changeScreen() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //允许使用刘海区域
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 判断Vivo设备否支持某特性
     *
     * @param mask 某一特性
     */
    private static boolean isVivoFeatureSupport(int mask, Context ctx) {
        try {
            ClassLoader classLoader = ctx.getClassLoader();
            Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) method.invoke(FtFeature, mask);
        } catch (Exception e) {
            return false;
        }
    }

}

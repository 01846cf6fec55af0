/*
 * Base for plugins. Every hook is a no-op except onCreate and activate, which store the activity,
 * and login, which stores the callback so a subclass can answer later.
 */
package com.norriria.usrcck.plugin;

import android.app.Activity;
import android.app.Application;

import com.norriria.proxy.ProxyRole;

/**
 * 插件基类，方法默认不处理
 */
public abstract class BasePlugin {
    /**
     * Taken from the runtime subclass, so each plugin logs under its own class name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final SDKParams params;
    protected boolean isInit;
    protected Activity activity;
    /**
     * Null until login is called.
     */
    protected OnLoginCallback callback;

    public BasePlugin(SDKParams params) {
        this.params = params;
    }

    public void init(Application application) {
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    /**
     * SDK初始化成功后激活
     */
    public void activate(Activity activity) {
        this.activity = activity;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void login(OnLoginCallback callback) {
        this.callback = callback;
    }

    public void loginResult(String loginResult) {
    }

    public void logout() {
    }

    public void registerReport(String uid, String data) {
    }

    public void loginReport(String uid) {
    }

    public void roleInfoReport(ProxyRole role) {
    }

    /**
     * Reports a payment result with price as a double.
     */
    public void payReport(boolean paySuccess, String roleId, String productId, String productName,
                          String productDesc, double price, String orderId, String extra) {
    }
}

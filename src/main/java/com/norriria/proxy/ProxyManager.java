package com.norriria.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.units.BstConfig;

/**
 * This is the shared base for channel implementations. Subclasses supply clean() and the remaining
 * ProxyInterface methods.
 */
public abstract class ProxyManager implements ProxyInterface,SDKCallback {
    protected ProxyCallback mProxyCallback;
    protected Activity mActivity;
    protected Application mApplication;
    protected BstConfig mBstConfig;
    protected boolean isLogin;

    /**
     * 同Application中onCreate方法，初始化
     */
    @Override
    public void onAppCreate(Application application) {
        // mApplication must be assigned before BstConfig is built from it.
        mApplication = application;
        PluginManager.getInstance().init(application);
        mBstConfig = new BstConfig(mApplication);
    }

    /**
     * 同Activity中onCreate
     */
    public void onActivityCreate(Activity activity) {
        // runOnUiThread drops work until this has been called with a live activity.
        mActivity = activity;
    }

    /**
     * mActivity is kept after clean(), but runOnUiThread stops posting once the activity is
     * destroyed.
     */
    public void onActivityDestroy() {
        clean();
    }

    /**
     * 方法必须实现，设置SDK回调类
     */
    @Override
    public void setCallback(ProxyCallback proxyCallback) {
        this.mProxyCallback = proxyCallback;
    }

    /**
     * 在UI线程执行Runnable
     *
     * @param runnable
     */
    public void runOnUiThread(Runnable runnable) {
        // Work posted before onActivityCreate, or while the activity is finishing or destroyed, is
        // dropped silently and never runs.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (runnable == null) {
            return;
        }
        mActivity.runOnUiThread(runnable);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public abstract void clean();

    /**
     * Builds a ProxyError with the given code and message.
     */
    protected ProxyError newError(int code, String msg) {
        ProxyError proxyError = new ProxyError();
        proxyError.code = code;
        proxyError.msg = msg;
        return proxyError;
    }

    @Override
    public void attachBaseContext(Application application, Context base) {}

    /**
     * 同Application中onConfigurationChanged方法
     */
    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {}

    /**
     * 同Activity中onConfigurationChanged方法
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {}

    /**
     * 同Application中onLowMemory方法
     */
    @Override
    public void onLowMemory(Application application) {}

    /**
     * 同Application中onTrimMemory方法
     */
    @Override
    public void onTrimMemory(Application application, int level) {}

    /**
     * 同Application中onTerminate方法
     */
    @Override
    public void onTerminate(Application application) {}

    /**
     * 同Activity中onNewIntent
     */
    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}

    @Override
    public void customerService() {}
}

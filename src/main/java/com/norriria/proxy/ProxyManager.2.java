package com.norriria.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.units.BstConfig;

public abstract class ProxyManager implements ProxyInterface, SDKCallback {
    protected Application mApplication;
    protected BstConfig mBstConfig;
    protected Activity mActivity;
    protected boolean isLogin;
    protected ProxyCallback mProxyCallback;

    @Override
    public void attachBaseContext(Application application, Context base) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * 同Application中onCreate方法，初始化
     */
    @Override
    public void onAppCreate(Application application) {
        this.mApplication = application;
        PluginManager.getInstance().init(application);
        mBstConfig = new BstConfig(mApplication);
    }
    /**
     * 同Activity中onCreate
     */
    @Override
    public void onActivityCreate(Activity activity) {
        this.mActivity = activity;
    }
    @Override
    public void onActivityDestroy() {
        clean();
    }

    /**
     * 同Application中onTerminate方法
     */
    @Override
    public void onTerminate(Application application) {

    }

    /**
     * 同Activity中onNewIntent
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 同Application中onConfigurationChanged方法
     */
    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    /**
     * 同Activity中onConfigurationChanged方法
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {

    }

    /**
     * 同Application中onLowMemory方法
     */
    @Override
    public void onLowMemory(Application application) {

    }

    /**
     * 同Application中onTrimMemory方法
     */
    @Override
    public void onTrimMemory(Application application, int level) {

    }

    /**
     * 方法必须实现，设置SDK回调类
     */
    @Override
    public void setCallback(ProxyCallback callback) {
        mProxyCallback = callback;
    }

    public abstract void clean();

    /**
     * 在UI线程执行Runnable
     *
     * @param runnable
     */
    public void runOnUiThread(final Runnable runnable) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed() || runnable == null) {
            return;
        }
        mActivity.runOnUiThread(runnable);
    }

    protected ProxyError newError(int code, String msg) {
        ProxyError error = new ProxyError();
        error.code = code;
        error.msg = msg;
        return error;
    }

    public Activity getActivity() {
        return mActivity;
    }


    @Override
    public void customerService() {

    }
}

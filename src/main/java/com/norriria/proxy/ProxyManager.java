package com.norriria.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.units.BstConfig;

public abstract class ProxyManager implements ProxyInterface,SDKCallback {
    protected ProxyCallback mProxyCallback;
    protected Activity mActivity;
    protected Application mApplication;
    protected BstConfig mBstConfig;
    protected boolean isLogin;

    @Override
    public void onAppCreate(Application application) {
        mApplication = application;
        PluginManager.getInstance().init(application);
        mBstConfig = new BstConfig(mApplication);
    }

    public void onActivityCreate(Activity activity) {
        mActivity = activity;
    }

    public void onActivityDestroy() {
        clean();
    }

    @Override
    public void setCallback(ProxyCallback proxyCallback) {
        this.mProxyCallback = proxyCallback;
    }

    public void runOnUiThread(Runnable runnable) {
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

    protected ProxyError newError(int code, String msg) {
        ProxyError proxyError = new ProxyError();
        proxyError.code = code;
        proxyError.msg = msg;
        return proxyError;
    }

    @Override
    public void attachBaseContext(Application application, Context base) {}

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {}

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onLowMemory(Application application) {}

    @Override
    public void onTrimMemory(Application application, int level) {}

    @Override
    public void onTerminate(Application application) {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}

    @Override
    public void customerService() {}
}

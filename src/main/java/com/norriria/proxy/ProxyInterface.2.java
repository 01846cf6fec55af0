package com.norriria.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * SDK接口定义
 * 渠道需实现此接口
 */
public interface ProxyInterface {

    /**
     * 方法必须实现，所有渠道初始化接口
     */
    void initSDK(Context activity);

    /**
     * 等同Activity.attachBaseContext，根据需要使用此方法
     * 方法非必须实现
     */
    void attachBaseContext(Application application, Context context);

    /**
     * 等同Activity.onWindowFocusChanged，根据需要使用此方法
     * 方法非必须实现
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * 等同Application.onCreate，根据需要使用此方法
     * 方法非必须实现
     */
    void onAppCreate(Application application);

    /**
     * 等同Activity.onCreate，根据需要使用此方法
     * 方法非必须实现
     */
    void onActivityCreate(Activity activity);

    /**
     * 等同Activity.onStart，根据需要使用此方法
     * 方法非必须实现
     */
    void onActivityStart();

    /**
     * 等同Activity.onRestart，根据需要使用此方法
     * 方法非必须实现
     */
    void onActivityRestart();

    /**
     * 等同Activity.onResume，根据需要使用此方法
     * 方法非必须实现
     */
    void onActivityResume();

    /**
     * 等同Activity.onPause，根据需要使用此方法
     * 方法非必须实现
     */
    void onActivityPause();

    /**
     * 等同Activity.onStop，根据需要使用此方法
     * 方法非必须实现
     */
    void onActivityStop();

    /**
     * 等同Activity.onDestroy，根据需要使用此方法
     * 方法非必须实现
     */
    void onActivityDestroy();

    /**
     * 等同Application.onTerminate，根据需要使用此方法
     * 方法非必须实现
     */
    void onTerminate(Application application);

    /**
     * 等同Activity.onNewIntent，根据需要使用此方法
     * 方法非必须实现
     */
    void onNewIntent(Intent intent);

    /**
     * 等同Activity.onActivityResult，根据需要使用此方法
     * 方法非必须实现
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 等同Application.onConfigurationChanged，根据需要使用此方法
     * 方法非必须实现
     */
    void onConfigurationChanged(Application application, Configuration config);

    /**
     * 等同Activity.onConfigurationChanged，根据需要使用此方法
     * 方法非必须实现
     */
    void onActivityConfigurationChanged(Configuration config);

    /**
     * 等同Activity.onRequestPermissionsResult，根据需要使用此方法
     * 方法非必须实现
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 等同Application.onLowMemory，根据需要使用此方法
     * 方法非必须实现
     */
    void onLowMemory(Application application);

    /**
     * 等同Application.onTrimMemory，根据需要使用此方法
     * 方法非必须实现
     */
    void onTrimMemory(Application application, int level);

    /**
     * 方法必须实现，SDK回调类设置
     */
    void setCallback(ProxyCallback callback);

    /**
     * 方法必须实现
     */
    boolean protocol();

    /**
     * 方法必须实现
     */
    void showFloat(boolean isShow);

    /**
     * 方法必须实现，游戏登录接口
     */
    void login();

    /**
     * 方法必须实现，账号注销接口
     */
    void logout();

    /**
     * 方法必须实现，账号切换接口
     */
    void switchAccount();

    /**
     * 方法必须实现，角色信息上传接口
     */
    void updateRole(ProxyRole role);

    /**
     * 支付金额上报
     */
    void payReport(double oldBalance);


    /**
     * 方法必须实现，支付接口
     */
    void pay(ProxyRole role, ProxyPay pay);

    /**
     * 方法非必须实现
     */
    void customerService();

    /**
     * 方法非必须实现
     */
    void wxCustomerService();

    /**
     * 方法必须实现，退出接口
     */
    boolean exit();
}

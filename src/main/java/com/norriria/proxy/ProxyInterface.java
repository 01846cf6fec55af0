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
    public void initSDK(Context context);
    /**
     * Application attachBaseContext
     */
    public void attachBaseContext(Application application, Context base);

    /**
     * Application onCreate
     */
    public void onAppCreate(Application application);

    /**
     * Activity onCreate
     */
    public void onActivityCreate(Activity activity);

    /**
     * Activity start
     */
    public void onActivityStart();

    /**
     * 强制注销账号方法
     */
    public void switchAccount();

    /**
     * 方法非必须实现
     */
    public void wxCustomerService();

    /**
     * 方法必须实现
     */
    public boolean protocol();

    /**
     * 悬浮窗显示隐藏
     */
    public void showFloat(boolean isShow);

    /**
     * Activity resume
     */
    public void onActivityResume();

    /**
     * Activity stop
     */
    public void onActivityStop();

    /**
     * Activity restart
     */
    public void onActivityRestart();

    /**
     * Activity pause
     */
    public void onActivityPause();

    /**
     * Activity onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Activity onDestroy
     */
    public void onActivityDestroy();

    /**
     * Activity configurationChanged
     */
    public void onActivityConfigurationChanged(Configuration newConfig);

    /**
     * Application configurationChanged
     */
    public void onConfigurationChanged(Application application, Configuration newConfig);


    /**
     * 应用运行时，内存不足回调
     */
    public void onLowMemory(Application application);

    /**
     * 应用运行时，资源内存不足回调
     */
    public void onTrimMemory(Application application, int level);

    /**
     * 应用将被关闭
     */
    public void onTerminate(Application application);

    /**
     * 检查游戏是否存在退出框
     */
    public boolean exit();


    /**
     * 登录
     */
    public void login();


    /**
     * 创建订单
     *
     * @param role           角色信息
     * @param pay            计费信息
     */
    public void pay(ProxyRole role, ProxyPay pay);

    /**
     * 注销
     */
    public void logout();

    /**
     * 上报支付成功
     *
     * @param amount 支付成功的金额
     */
    public void payReport(double amount);

    /**
     * 客服
     */
    public void customerService();

    /**
     * 角色上报
     */
    public void updateRole(ProxyRole role);

    /**
     * onNewIntent
     */
    public void onNewIntent(Intent intent);

    /**
     * onWindowFocusChanged
     */
    public void onWindowFocusChanged(boolean hasFocus);

    /**
     *权限回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 设置回调
     */
    public void setCallback(ProxyCallback proxyCallback);
}

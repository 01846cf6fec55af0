/*
 * Interface of fifteen void callbacks for SDK events such as init, login, logout and recharge
 * results, and for window requests; failures carry an int flag with a description.
 */
package com.norriria.usrcck.units;

/**
 * SDK回调给渠道适配层的接口
 */
public interface GCallback {
    void sdk_init_success();

    void sdk_init_fail();

    void sdk_login_success(String jsonStr);

    void sdk_login_fail(int flag, String desc);

    void sdk_logout();

    void sdk_recharge_success(String content);

    void sdk_recharge_fail(int flag, String desc);

    void show_sdk_webview();

    void show_sdk_webview_width(int width);

    void js_create_order_success_callback(String cpOrderIdStr);

    void close_sdk_rechargewindow();

    void hide_sdk_loginwindow();

    void show_float_view(String userid);

    void exit_app();

    void relogin();
}

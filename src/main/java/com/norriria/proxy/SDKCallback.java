/*
 * Result callbacks from the channel SDK. Unlike ProxyCallback, login and account change carry a
 * ProxyLoginInfo instead of a uid, and createOrder passes the pay request together with the role.
 */
package com.norriria.proxy;

/**
 * 渠道SDK结果回调，由ProxyManager的子类实现
 */
public interface SDKCallback {
    void onProtocol(boolean isAgree);

    void onInit(boolean success, ProxyError error);

    void onLogin(boolean success, ProxyLoginInfo loginInfo, ProxyError error);

    void onLogout(boolean success, ProxyError error);

    void onChangeAccount(boolean success, ProxyLoginInfo loginInfo, ProxyError error);

    void onUpdateRole(boolean success, ProxyRole role, ProxyError error);

    void createOrder(ProxyPay pay, ProxyRole role);

    void onPay(boolean success, String json, ProxyError error);

    void onExit(boolean success);

    void doChangeAccount();
}

/*
 * Results the channel layer reports back to the game: success flags with an error object, a uid on
 * login and account change, the role on role update, and a JSON string on pay. doChangeAccount
 * asks the game to switch account.
 */
package com.norriria.proxy;

/**
 * SDK回调给游戏的结果
 */
public interface ProxyCallback {
    void onProtocol(boolean isAgree);

    void onInit(boolean success, ProxyError error);

    void onLogin(boolean success, String uid, ProxyError error);

    void onLogout(boolean success, ProxyError error);

    void onChangeAccount(boolean success, String uid, ProxyError error);

    void onUpdateRole(boolean success, ProxyRole role, ProxyError error);

    void onPay(boolean success, String json, ProxyError error);

    void onExit(boolean success);

    void doChangeAccount();
}

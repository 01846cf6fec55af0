/*
 * Result of a plugin login: a success flag, a token and a message.
 */
package com.norriria.usrcck.plugin;

/**
 * 插件登录结果
 */
public interface OnLoginCallback {
    void onLoginResult(boolean success, String token, String msg);
}

package com.norriria.proxy;

import org.json.JSONObject;

/**
 * 登录信息
 */
public class ProxyLoginInfo {
    /**
     * Both fields are set once in the constructor and never checked for null; getExt hands back
     * the same object it was given.
     */
    private final String uid;
    private final JSONObject ext;

    public ProxyLoginInfo(String uid, JSONObject ext) {
        this.uid = uid;
        this.ext = ext;
    }

    public String getUid() {
        return uid;
    }

    public JSONObject getExt() {
        return ext;
    }
}

package com.norriria.usrcck.model;

/**
 * SDK用户信息
 */
public class SdkUserInfo {
    /**
     * Plain holder; uid stays null until setUid is called.
     */
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

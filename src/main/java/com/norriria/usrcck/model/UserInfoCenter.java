/*
 * Eagerly created singleton that holds the current SDK user and game role; both stay null until
 * set.
 */
package com.norriria.usrcck.model;

/**
 * 当前用户与角色
 */
public class UserInfoCenter {
    private static final UserInfoCenter INSTANCE = new UserInfoCenter();
    private SdkUserInfo sdkUserInfo;
    private GameRoleData gameRoleData;

    public static UserInfoCenter getInstance() {
        return INSTANCE;
    }

    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    public void setSdkUserInfo(SdkUserInfo sdkUserInfo) {
        this.sdkUserInfo = sdkUserInfo;
    }

    public void setGameRoleData(GameRoleData gameRoleData) {
        this.gameRoleData = gameRoleData;
    }
}

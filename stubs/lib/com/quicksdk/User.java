/* Stand-in for QuickSDK (com.quicksdk), which no registry serves: only the members this project calls. */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.jiangxiqianhuan.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        UserAdapter.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        UserAdapter.getInstance().logout(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        UserAdapter.getInstance().setGameRoleInfo(activity, gameRoleInfo, isCreate);
    }
}

/* Stand-in for QuickSDK (com.quicksdk), which no registry serves: only the members this project calls. */
package com.quicksdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/** QuickSDK's account check after a channel login: an account needs its uid. */
public class Connect {
    private static final Connect INSTANCE = new Connect();

    public static Connect getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        if (notifier == null) {
            return;
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUID())) {
            notifier.onSuccess(userInfo);
        } else {
            notifier.onFailed("uid为空", "");
        }
    }

    public void login(Activity activity, UserInfo userInfo, SwitchAccountNotifier notifier) {
        if (notifier == null) {
            return;
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUID())) {
            notifier.onSuccess(userInfo);
        } else {
            notifier.onFailed("uid为空", "");
        }
    }
}

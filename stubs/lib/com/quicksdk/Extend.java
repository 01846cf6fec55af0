/* Stand-in for QuickSDK (com.quicksdk), which no registry serves: only the members this project calls. */
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

/** Extra channel functions: this channel ships no extend adapter, so none is supported. */
public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int funcType) {
        return false;
    }

    public String callFunction(Activity activity, int funcType) {
        return "";
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack) {
        callBack.onFailed("not supported");
    }

    public String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

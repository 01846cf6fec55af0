/* Stand-in for QuickSDK (com.quicksdk), which no registry serves: only the members this project calls. */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quicksdk.apiadapter.jiangxiqianhuan.ActivityAdapter;
import com.quicksdk.apiadapter.jiangxiqianhuan.SdkAdapter;
import com.quicksdk.utility.AppConfig;

/** The game's entry into QuickSDK: lifecycle, init, exit and the privacy prompt, handed to the channel. */
public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        AppConfig.getInstance().load(activity);
        ActivityAdapter.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        ActivityAdapter.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        ActivityAdapter.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        ActivityAdapter.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ActivityAdapter.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        ActivityAdapter.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ActivityAdapter.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        ActivityAdapter.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityAdapter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void init(Activity activity, String productCode, String productKey) {
        SdkAdapter.getInstance().init(activity);
    }

    public void exit(Activity activity) {
        SdkAdapter.getInstance().exit(activity);
    }

    /** Asks the player to accept the privacy terms. */
    public void showPrivace(Activity activity, final BaseCallBack callBack) {
        new AlertDialog.Builder(activity).setTitle("隐私协议")
                .setMessage("请阅读并同意用户协议与隐私政策")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFailed();
                    }
                }).show();
    }
}

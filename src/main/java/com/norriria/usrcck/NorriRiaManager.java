/*
 * Singleton through which the game drives the channel SDK. onCreate builds a BstProxyManager for
 * the activity and launches the splash activity. init must come after it: init stores the game
 * callback, installs a ProxyCallback that turns proxy results into GCallback calls, and starts SDK
 * init. Login, logout, role upload and recharge convert game models into proxy objects and forward
 * them. The lifecycle methods pass through only once a manager exists.
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.norriria.proxy.ProxyCallback;
import com.norriria.proxy.ProxyError;
import com.norriria.proxy.ProxyPay;
import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.GCallback;

import org.json.JSONObject;

/**
 * 渠道适配层调用SDK的入口
 */
public class NorriRiaManager {
    private static final String TAG = "NorriRiaManager";
    private static final NorriRiaManager INSTANCE = new NorriRiaManager();
    /**
     * Null until the first onCreate. init, the Sdk* methods and onBackPressed use it without a
     * check, so onCreate must run first.
     */
    private BstProxyManager proxyManager;
    /**
     * Saved by init. Only onBackPressed's dialog reads it; the installed ProxyCallback uses the
     * captured parameter instead.
     */
    private GCallback gCallback;

    public static NorriRiaManager getInstance() {
        return INSTANCE;
    }

    /**
     * 创建SDK并显示闪屏，同一个Activity只创建一次
     */
    public void onCreate(Activity activity) {
        // A repeat call for the same activity is ignored. A different activity gets a fresh
        // manager, and any callback set by init belongs to the one replaced.
        if (proxyManager != null && proxyManager.getActivity() == activity) {
            return;
        }
        proxyManager = new BstProxyManager();
        // The application-level hook is called before the activity-level one.
        proxyManager.onAppCreate(activity.getApplication());
        proxyManager.onActivityCreate(activity);
        activity.startActivity(new Intent(activity, BstSplashActivity.class));
    }

    public void init(Activity activity, final GCallback callback) {
        gCallback = callback;
        proxyManager.setCallback(new ProxyCallback() {
            @Override
            public void onProtocol(boolean isAgree) {
                BstLog.i(TAG, "onProtocol:" + isAgree);
            }

            @Override
            public void onInit(boolean success, ProxyError error) {
                if (success) {
                    callback.sdk_init_success();
                } else {
                    BstLog.e(TAG, "init fail:" + (error == null ? "" : error.msg));
                    callback.sdk_init_fail();
                }
            }

            @Override
            public void onLogin(boolean success, String uid, ProxyError error) {
                if (success) {
                    try {
                        // The uid is sent to the game wrapped as a JSON object with a single "uid"
                        // key. Any failure building it is reported as a login failure with code
                        // -1.
                        callback.sdk_login_success(new JSONObject().put("uid", uid).toString());
                    } catch (Exception e) {
                        callback.sdk_login_fail(-1, e.getMessage());
                    }
                } else {
                    // Unlike onInit, this reads error without a null check, so a failed login must
                    // carry an error.
                    callback.sdk_login_fail(error.code, error.msg);
                }
            }

            @Override
            public void onLogout(boolean success, ProxyError error) {
                // The game hears about logout whether or not it succeeded.
                callback.sdk_logout();
            }

            @Override
            public void onChangeAccount(boolean success, String uid, ProxyError error) {
                BstLog.i(TAG, "onChangeAccount:" + success + " " + (error == null ? "" : error.msg));
            }

            @Override
            public void onUpdateRole(boolean success, ProxyRole role, ProxyError error) {
                BstLog.i(TAG, "onUpdateRole:" + success + " " + (error == null ? "" : error.msg));
            }

            @Override
            public void onPay(boolean success, String json, ProxyError error) {
                if (success) {
                    callback.sdk_recharge_success(json);
                } else {
                    callback.sdk_recharge_fail(error.code, error.msg);
                }
            }

            @Override
            public void onExit(boolean success) {
                // A failed exit is dropped silently; only success reaches exit_app.
                if (success) {
                    callback.exit_app();
                }
            }

            @Override
            public void doChangeAccount() {
                // A channel-side account switch becomes a relogin request to the game.
                callback.relogin();
            }
        });
        proxyManager.initSDK(activity);
    }

    public void SdkShowLogin() {
        proxyManager.login();
    }

    public void SdkLogout() {
        proxyManager.logout();
    }

    public void SdkUploadGameRoleInfo(GameRoleData data) {
        proxyManager.updateRole(toProxyRole(data));
    }

    /**
     * The timestamp and sign are passed through unchanged, so the caller must compute them.
     */
    public void SdkShowRecharge(GameRoleData data, OrderInfo orderInfo, String timestamp, String sign) {
        ProxyPay pay = new ProxyPay();
        pay.setCp_order_id(orderInfo.getCpOrderID());
        pay.setOrder_amount(orderInfo.getAmount());
        pay.setGoods_id(orderInfo.getGoodsID());
        pay.setGoods_name(orderInfo.getGoodsName());
        pay.setGoods_desc(orderInfo.getGoodsDesc());
        pay.setGamecount(orderInfo.getCount());
        pay.setExtrasParams(orderInfo.getExtrasParams());
        pay.setTimestamp(timestamp);
        pay.setSign(sign);
        proxyManager.createOrder(pay, toProxyRole(data));
    }

    /**
     * Copies field by field into a new ProxyRole; partyRoleId lands in the proxy's party id.
     */
    private static ProxyRole toProxyRole(GameRoleData data) {
        ProxyRole role = new ProxyRole();
        role.setServerid(data.getServerId());
        role.setServername(data.getServerName());
        role.setRoleid(data.getRoleId());
        role.setRolename(data.getRoleName());
        role.setRolelevel(data.getRoleLevel());
        role.setRolebalance(data.getRoleBalance());
        role.setPartyid(data.getPartyRoleId());
        role.setRolepower(data.getRolePower());
        role.setViplevel(data.getVipLevel());
        role.setRolegender(data.getRoleGender());
        role.setPartyname(data.getPartyName());
        role.setProfessionid(data.getProfessionId());
        role.setProfession(data.getProfession());
        role.setFriendlist(data.getFriendList());
        role.setEventname(data.getEventName());
        return role;
    }

    /**
     * 返回键：SDK没有自己的退出框时，确认后退出
     */
    public void onBackPressed() {
        // True means the SDK handles exit itself. Otherwise a local confirm dialog is shown, where
        // OK calls exit_app and Cancel just closes.
        if (proxyManager.exit()) {
            return;
        }
        new AlertDialog.Builder(proxyManager.getActivity()).setTitle("退出")
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gCallback.exit_app();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * The null guard makes lifecycle calls that arrive before onCreate do nothing.
     */
    public void onStart() {
        if (proxyManager != null) proxyManager.onActivityStart();
    }

    public void onRestart() {
        if (proxyManager != null) proxyManager.onActivityRestart();
    }

    public void onResume() {
        if (proxyManager != null) proxyManager.onActivityResume();
    }

    public void onPause() {
        if (proxyManager != null) proxyManager.onActivityPause();
    }

    public void onStop() {
        if (proxyManager != null) proxyManager.onActivityStop();
    }

    public void onDestroy() {
        if (proxyManager != null) proxyManager.onActivityDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (proxyManager != null) proxyManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        if (proxyManager != null) proxyManager.onNewIntent(intent);
    }
}

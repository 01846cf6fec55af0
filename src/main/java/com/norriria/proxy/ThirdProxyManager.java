/*
 * Checks each channel login, account switch, role report and order creation with a backend over
 * HTTP before passing the outcome on to the game callback. Game id, merchant id, callback URL and
 * domain come from the bst.json asset when the application is created, and every request reuses
 * them. A login with status 1 stores fid and userId, and later role reports and orders send that
 * fid. A created order fills the pay object from the reply and hands it to pay(). A refused order
 * shows a dialog that can resend the same parameters.
 */
package com.norriria.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.util.AssetsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThirdProxyManager extends ProxyManager {
    /**
     * One helper serves every request; lifecycle methods set its activity, and onAppCreate sets
     * its domain.
     */
    protected ProxyHttpHelp mProxyHttpHelp = new ProxyHttpHelp();

    protected String gameId = "";           // 游戏编号
    protected String merchant = "";         // 商户编号
    protected String payCallbackUrl = "";   // 支付回调地址
    /**
     * Stays null until a login reply with status 1 assigns it.
     */
    protected String userId;                // 服务器下发 userId
    /**
     * Null until a login or account-switch reply with status 1 sets it; role reports and orders
     * send whatever value it holds at that moment.
     */
    protected String fid;                   // 服务器下发 fid

    protected ProxyRole mProxyRole;
    protected JSONObject bstConfig;         // 游戏配置
    /**
     * The last raw login reply from the server.
     */
    protected JSONObject loginResult;
    /**
     * The last order reply with status 1, kept after its fields were copied into the pay object.
     */
    protected JSONObject createOrderResult;

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        // If the asset can't be read or parsed, the ids stay empty and the helper's domain is not
        // set.
        try {
            String text = AssetsUtils.readAssetsString(application, "bst.json");
            bstConfig = new JSONObject(text);
            gameId = bstConfig.optString("fx_game_id");
            merchant = bstConfig.optString("fx_merchant_id");
            payCallbackUrl = bstConfig.optString("fx_merchant_url");
            mProxyHttpHelp.fx_domain = bstConfig.optString("fx_domain");
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // Gives the helper the activity stored by the base class; onInit sets it again and clean()
        // clears it.
        mProxyHttpHelp.mActivity = mActivity;
    }

    @Override
    public void onProtocol(boolean isAgree) {
        if (isAgree) {
            if (mApplication != null) {
                // Only agreement is saved, as isProtocol in the "norriria" preferences; commit
                // writes synchronously. Refusal writes nothing, so an earlier agreement is kept.
                SharedPreferences sp = mApplication.getSharedPreferences("norriria", Context.MODE_PRIVATE);
                sp.edit().putBoolean("isProtocol", true).commit();
            }
        }

        if (mProxyCallback != null) mProxyCallback.onProtocol(isAgree);
        else {
            // With no game callback, refusal finishes the activity and ends the process; agreement
            // does nothing further.
            if (!isAgree) {
                if (mActivity != null) mActivity.finish();
                System.exit(0);
            }
        }

    }

    @Override
    public void onInit(boolean success, ProxyError error) {
        mProxyHttpHelp.mActivity = mActivity;
        if (mProxyCallback != null) mProxyCallback.onInit(success, error);
    }

    @Override
    public void onLogin(final boolean isSuccess, final ProxyLoginInfo loginInfo, final ProxyError error) {
        // A failed channel login is passed on with an empty id, and the server is not contacted.
        if (!isSuccess) {
            if (mProxyCallback != null) mProxyCallback.onLogin(false, "", error);
            BstLog.i("norriria", "ProxyManager - onLogin - 登录失败：" + error.msg);
            return;
        }
        // Channel success is not final: the server checks the login info, and its status decides
        // what the game is told.
        mProxyHttpHelp.postLogin(gameId, merchant, loginInfo, new ProxyHttpHelp.HttpCallback() {
            @Override
            public void onResult(String json) {
                try {
                    BstLog.i("norriria", "ProxyManager - onLogin - onResult json：" + json);
                    loginResult = new JSONObject(json);
                    // The server's status and msg overwrite the channel's error object, so the
                    // game sees the server's message.
                    error.code = loginResult.optInt("status");
                    error.msg = loginResult.optString("msg");
                    BstLog.i("norriria", "ProxyManager - onLogin - loginResult：" + loginResult);
                    // Status 0 shows msg as a long toast on the UI thread and reports failure with
                    // an empty id. Status 1 stores fid and userId and reports success with fid as
                    // the id. Any other status reports failure with the fid held from before.
                    switch (error.code) {
                        case 0:
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, error.msg, Toast.LENGTH_LONG).show();
                                }
                            });
                            loginResult(false, "", error);
                            return;
                        case 1:
                            fid = loginResult.optString("fid");
                            userId = loginResult.optString("userId");
                            loginResult(true, fid, error);
                            break;
                        default:
                            loginResult(false, fid, error);
                    }
                } catch (Exception e) {
                    // An unreadable reply reports failure with an empty id.
                    e.printStackTrace();
                    loginResult(false, "", error);
                }
            }
        });
    }

    /**
     * The id handed to the game is the fid from the server, not the userId field.
     */
    protected void loginResult(boolean isSuccess, String userId, ProxyError error) {
        if (mProxyCallback != null) mProxyCallback.onLogin(isSuccess, userId, error);
    }

    @Override
    public void onLogout(boolean isSuccess, ProxyError error) {
        if (mProxyCallback != null) mProxyCallback.onLogout(isSuccess, error);
    }

    @Override
    public void onChangeAccount(final boolean isSuccess, ProxyLoginInfo loginInfo, final ProxyError error) {
        // A failed channel switch is passed on at once with an empty id.
        if (!isSuccess) {
            if (mProxyCallback != null) mProxyCallback.onChangeAccount(false, "", error);
            BstLog.i("norriria", "ProxyManager - onChangeAccount - 切换账号失败：" + error.msg);
            return;
        }
        mProxyHttpHelp.postLogin(gameId, merchant, loginInfo, new ProxyHttpHelp.HttpCallback() {
            @Override
            public void onResult(String json) {
                try {
                    BstLog.i("norriria", "ProxyManager - onChangeAccount - onResult：" + json);
                    JSONObject obj = new JSONObject(json);
                    error.code = obj.optInt("status");
                    error.msg = obj.optString("msg");
                    // Only status 1 replaces fid; userId is not updated on a switch. Any other
                    // status passes the old fid along with the failure.
                    if (error.code == 1) {
                        fid = obj.optString("fid");
                    }
                    changeAccountResult(error.code == 1, fid, error);
                } catch (JSONException e) {
                    // The reply could not be parsed, so the error keeps the channel's values.
                    e.printStackTrace();
                    changeAccountResult(false, "", error);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Other failures replace the message with a fixed text.
                    error.msg = "登录校验异常";
                    changeAccountResult(false, "", error);
                }
            }
        });
    }

    protected void changeAccountResult(boolean isSuccess, String userId, ProxyError error) {
        if (mProxyCallback != null) mProxyCallback.onChangeAccount(isSuccess, userId, error);
    }

    @Override
    public void onUpdateRole(final boolean isLogin, final ProxyRole role, final ProxyError error) {
        // When no one is logged in, the role is passed back as failed without a request.
        if (!isLogin) {
            if (mProxyCallback != null) mProxyCallback.onUpdateRole(false, role, error);
            BstLog.i("norriria", "ProxyManager - onUpdateRole - 上报角色失败：" + error.msg);
            return;
        }
        // The report is tied to the fid from the last verified login.
        mProxyHttpHelp.postRole(gameId, merchant, this.fid, role, new ProxyHttpHelp.HttpCallback() {
            @Override
            public void onResult(String json) {
                try {
                    BstLog.i("norriria", "ProxyManager - onUpdateRole - onResult：" + json);
                    // An empty reply leaves error unchanged, so success then depends on the code
                    // the error already held.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        error.code = obj.optInt("status");
                        error.msg = obj.optString("msg");
                    }
                    if (mProxyCallback != null) {
                        mProxyCallback.onUpdateRole(error.code == 1, role, error);
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mProxyCallback != null) mProxyCallback.onUpdateRole(false, role, error);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Success is still judged by error.code, which already holds the server status
                    // if parsing finished before the failure.
                    error.msg = "上报角色异常";
                    if (mProxyCallback != null) {
                        mProxyCallback.onUpdateRole(error.code == 1, role, error);
                    }
                }
            }
        });
    }

    @Override
    public void createOrder(final ProxyPay proxyPay, final ProxyRole proxyRole) {
        // Delegates with no extra parameters.
        createOrder(proxyPay, proxyRole, null);
    }

    protected void createOrder(final ProxyPay pay, final ProxyRole proxyRole, Map<String, String> params) {
        // A caller's map is changed in place: the three ids are added and replace any entries with
        // the same keys.
        if (params == null) params = new HashMap<>();
        params.put("fx_game_id", gameId);
        params.put("fx_merchant_id", merchant);
        params.put("fid", fid);

        // The same map is captured so that a retry from the dialog sends identical parameters.
        final Map<String, String> finalMap = params;
        mProxyHttpHelp.postCreateOrder(proxyRole, pay, params, new ProxyHttpHelp.HttpCallback() {
            @Override
            public void onResult(String json) {
                // Each reply gets a new error object, separate from the channel's.
                ProxyError error = new ProxyError();
                try {
                    BstLog.i("norriria", "ProxyManager - onCreateOrder - onResult：" + json);
                    JSONObject obj = new JSONObject(json);
                    error.code = obj.optInt("status");
                    error.msg = obj.optString("msg");
                    // On status 1, sign, timestamp and order id go into the pay object, and the
                    // reply is kept before pay() starts payment.
                    if (error.code == 1) {
                        String sign = obj.optString("sign");
                        String timestamp = obj.optString("timestamp");
                        String fx_order_id = obj.optString("fx_order_id");
                        pay.setSign(sign);
                        pay.setFx_order_id(fx_order_id);
                        pay.setTimestamp(timestamp);
                        createOrderResult = obj;
                        pay(proxyRole, pay);
                    } else {
                        // The dialog is built on the UI thread. The game is told about the failure
                        // at once, even if the user retries later.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTipsDialog(pay, proxyRole, finalMap, error.msg);
                            }
                        });
                        if (mProxyCallback != null) mProxyCallback.onPay(false, pay.getCp_order_id(), error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The reply could not be parsed, so the new error object is reported
                    // unchanged.
                    if (mProxyCallback != null) mProxyCallback.onPay(false, pay.getCp_order_id(), error);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.msg = "创建订单异常";
                    if (mProxyCallback != null) mProxyCallback.onPay(false, pay.getCp_order_id(), error);
                }
            }
        });
    }

    @Override
    public void onPay(boolean isSuccess, String productId, ProxyError error) {
        if (mProxyCallback != null) mProxyCallback.onPay(isSuccess, productId, error);
    }

    @Override
    public void onExit(boolean isSuccess) {
        if (mProxyCallback != null) mProxyCallback.onExit(isSuccess);
    }

    @Override
    public void updateRole(ProxyRole info) {
        // Only stores the role; reporting it to the server happens in onUpdateRole.
        this.mProxyRole = info;
    }

    @Override
    public void clean() {
        // Clears the helper's activity reference; only onActivityCreate or onInit set it again.
        mProxyHttpHelp.mActivity = null;
    }

    @Override
    public void doChangeAccount() {
        switchAccount();
    }

    protected void showTipsDialog(final ProxyPay proxyPay, final ProxyRole proxyRole, final Map<String, String> map, String msg) {
        // Built on mActivity; createOrder calls this from the UI thread.
        new AlertDialog.Builder(mActivity)
                .setTitle("充值失败")
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A retry puts the ids into the map again with their current values, so a
                        // fid changed since the first attempt is used.
                        createOrder(proxyPay, proxyRole, map);
                    }
                })
                .create().show();

    }
}

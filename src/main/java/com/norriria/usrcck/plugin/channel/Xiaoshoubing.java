/*
 * Connects the host's plugin lifecycle to GBCommonSDK. onCreate hands the activity to the SDK.
 * activate initialises the SDK, and on success it sets isInit, registers an auth-info delegate and
 * reports game activation. login requires isInit and asks the aweme service for "user_info"
 * authorization, then passes the returned auth code to the inherited login callback. loginResult
 * stores the server's access token and uid, and the delegate later hands them back to the SDK.
 * loginReport stores the uid in fid, which role reports reuse, while register, login, role and pay
 * events are forwarded to the data-link and game-role services.
 */
package com.norriria.usrcck.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.OnLoginCallback;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.units.BstLog;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGetDouYinAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;

import org.json.JSONObject;

public class Xiaoshoubing extends BasePlugin {
    /**
     * Parsed from the "douyinxsb_accesstoken" key in loginResult and handed to the SDK by the
     * delegate's getDouYinAuthInfo. It is set to null by updateDouYinAuthInfo.
     */
    private String access_token;
    /**
     * Account id stored by loginReport and passed to role register, role login and reportGameRole.
     * It stays null until loginReport runs.
     */
    private String fid;
    /**
     * Parsed from the "uid" key in loginResult. It serves as the openid in the delegate and as the
     * account id in payReport.
     */
    private String userId;

    public Xiaoshoubing(SDKParams params) {
        super(params);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The activity is passed to the SDK both through onCreate and as the game activity.
        GBCommonSDK.onCreate(activity);
        GBCommonSDK.setGameActivity(activity);
    }

    // !!sdk 相关需要在初始化时调用
    @Override
    public void activate(Activity activity) {
        super.activate(activity);
        // Class.forName throws ClassNotFoundException instead of returning null, so when the SDK
        // class is absent control goes to the catch below rather than skipping the if.
        try {
            if (Class.forName("com.bytedance.ttgame.tob.common.host.api.GBCommonSDK") != null) {
                GBCommonSDK.init(activity, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        // isInit becomes true only inside this asynchronous callback, so a login
                        // made before it fires fails with the not-initialised message.
                        isInit = true;
                        douyinSdkInitSuccess();

                        // The onGameActive result is only logged; a false result does not undo
                        // isInit.
                        IDataLinkService iDataLinkService = (IDataLinkService) GBCommonSDK.getService(IDataLinkService.class);
                        boolean b = iDataLinkService.onGameActive();
                        Log.e(TAG, "onGameActive result:" + b);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // On failure isInit stays false, so every later login reports that the SDK
                        // must be initialised first.
                        Log.e(TAG, "init onFailed code:" + code + " -- msg:" + msg);
                    }
                });
            }
        } catch (UnsatisfiedLinkError | SecurityException | ClassNotFoundException e) {
            BstLog.e(TAG, "initXiaoshoubingSDK init error", e);
        } catch (Exception e) {
            BstLog.e(TAG, "initXiaoshoubingSDK init error", e);
        }
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void login(OnLoginCallback cb) {
        // The superclass runs first, and every outcome below is reported through the inherited
        // callback field rather than through cb directly.
        super.login(cb);
        try {
            if (isInit) {
                final IAwemeService iAwemeService = (IAwemeService) GBCommonSDK.getService(IAwemeService.class);

                // The request uses the "user_info" scope. The result arrives later in onResponse,
                // while the returned int is checked separately below.
                int resultState = iAwemeService.authorize(activity, "user_info", new AwemeAuthCallback() {
                    @Override
                    public void onResponse(AuthResponse authResponse) {

                        if (authResponse.isSuccess()) {
                            // If the success call to onLoginResult throws, the callback is invoked
                            // a second time with a failure.
                            try {
                                /* 授权 code，可以用该 code 换取 access_token */
                                Xiaoshoubing.this.callback.onLoginResult(true, authResponse.authCode, "登录成功");
                            } catch (Exception e) {
                                Log.e(TAG, "login onFinish error", e);
                                Xiaoshoubing.this.callback.onLoginResult(false, "", "登录失败");
                            }
                        } else if (authResponse.isCancel()) {
                            // A cancellation shows a toast and reports failure with the same
                            // message text.
                            Toast.makeText(activity, "取消授权将无法进入游戏", Toast.LENGTH_LONG).show();
                            Xiaoshoubing.this.callback.onLoginResult(false, "", "取消授权将无法进入游戏");
                        } else {
                            // Any other failure shows the SDK's errorMsg and forwards it unchanged
                            // as the failure message.
                            Toast.makeText(activity, authResponse.errorMsg, Toast.LENGTH_LONG).show();
                            Xiaoshoubing.this.callback.onLoginResult(false, "", authResponse.errorMsg);
                        }

                    }
                });

                // 1 表示授权功能调用失败
                if (resultState == 1) {
                    // Only a return value of 1 is handled here; any other value leaves the outcome
                    // to onResponse.
                    Toast.makeText(activity, "授权功能不可用", Toast.LENGTH_LONG).show();
                    this.callback.onLoginResult(false, "", "授权功能不可用");
                }

            } else {
                BstLog.e(TAG, "The sdk needs to be initialized before logging in");
                // Reached when activate's init callback has not yet succeeded.
                this.callback.onLoginResult(false, "", "请先初始化小手柄sdk");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "initBaiduSDK init error", e);
            // Any exception raised while requesting authorization ends in a failed login result.
            this.callback.onLoginResult(false, "", "登录出现异常");
        }
    }

    @Override
    public void loginResult(String loginResult) {
        super.loginResult(loginResult);
        // 保存 accessToken
        try {
            Log.i(TAG, "loginResult");
            // optString returns "" for a missing key, which the delegate treats the same as no
            // token. For example, {"douyinxsb_accesstoken":"t","uid":"42"} gives access_token "t"
            // and userId "42". If the JSON is malformed, the constructor throws and both fields
            // keep their previous values.
            JSONObject resObj = new JSONObject(loginResult);
            access_token = resObj.optString("douyinxsb_accesstoken");
            userId = resObj.optString("uid");
        } catch (Exception e) {
            Log.e(TAG, "loginResult -- error:", e);
        }

    }

    @Override
    public void logout() {
        super.logout();
        Log.i(TAG, "logout");
        final IAwemeService iAwemeService = (IAwemeService) GBCommonSDK.getService(IAwemeService.class);
        // Clears only the SDK's stored auth info; access_token and userId here are nulled only by
        // updateDouYinAuthInfo.
        iAwemeService.clearDouYinAuthInfo();
    }

    @Override
    public void registerReport(String uid, String data) {
        // 小手柄注册上报
        IDataLinkService iDataLinkService = (IDataLinkService) GBCommonSDK.getService(IDataLinkService.class);
        // The boolean result is only logged.
        boolean b = iDataLinkService.onAccountRegister(uid);
        Log.i(TAG, "registerReport -- uid:" + uid + " -- result:" + b);
    }

    @Override
    public void loginReport(String uid) {
        // Storing fid before reporting lets later roleInfoReport calls use this account id. The
        // timestamp is the current wall-clock time in milliseconds.
        fid = uid;
        IDataLinkService iDataLinkService = (IDataLinkService) GBCommonSDK.getService(IDataLinkService.class);
        boolean b = iDataLinkService.onAccountLogin(uid, System.currentTimeMillis());
        Log.i(TAG, "loginReport -- uid:" + uid + " -- result:" + b);
    }

    @Override
    public void roleInfoReport(ProxyRole role) {
        Log.i(TAG, "roleInfoReport -- role:" + role);
        //小手柄角色创建、登录上报
        String byEvent = role.getEventname();  // 事件标记字段
        // A null or empty event skips both data-link calls, but the game-role report below still
        // runs.
        if (!TextUtils.isEmpty(byEvent)) {
            // Create takes precedence. Event "2", or text containing 创, calls onRoleRegister.
            // Event "1", or text containing 进, calls onRoleLogin only if the create test failed.
            // The number tests use exact equality, so "12" matches neither.
            if (byEvent.contains("创") || TextUtils.equals("2", byEvent)) {
                // 创建角色事件处理
                IDataLinkService iDataLinkService = (IDataLinkService) GBCommonSDK.getService(IDataLinkService.class);
                iDataLinkService.onRoleRegister(fid, role.getRoleid());

            } else if (byEvent.contains("进") || TextUtils.equals("1", byEvent)) {
                // 角色登录事件处理
                IDataLinkService iDataLinkService = (IDataLinkService) GBCommonSDK.getService(IDataLinkService.class);
                // The role login is reported with a time argument of 0L.
                iDataLinkService.onRoleLogin(fid, role.getRoleid(), 0L);

            }
        }

        // The role is wrapped with an empty extra object and an empty string in the sixth
        // position, and it is reported on every call.
        JSONObject extraArr = new JSONObject();
        GameAccountRole gameRole = new GameAccountRole(role.getRoleid(), role.getRolename(), role.getRolelevel(), role.getServerid(), role.getServername(), "", extraArr);

        IGameRoleService iGameRoleService = (IGameRoleService) GBCommonSDK.getService(IGameRoleService.class);
        // The outcome of reportGameRole is only logged.
        iGameRoleService.reportGameRole(fid, gameRole, new IGameRoleReportResult() {
            @Override
            public void onSuccess() {
//                上报成功
                Log.i(TAG, "roleInfoReport -- onSuccess");
            }

            @Override
            public void onFailed(int failCode, String msg) {
//                上报失败
                Log.i(TAG, "roleInfoReport -- onFailed errorCode：" + failCode + " -- errorMsg：" + msg);
            }
        });
    }

    @Override
    public void payReport(boolean paySuccess, String mPayRoleId, String productId, String productName,
                          String productDesc, final double price, final String orderId, String extra) {
        /**
         * @param paySuccess     支付成功失败标识
         * @param mPayRoleId     角色id
         * @param productId      商品ID
         * @param productName    商品名称
         * @param productDesc    商品描述
         * @param price          商品价格 元
         * @param orderId        订单ID
         *
         * **/

        Log.i(TAG, "payReport -- isSuccess:" + paySuccess
                + " -- roleId:" + mPayRoleId
                + " -- goodsID:" + productId
                + " -- goodsName:" + productName
                + " -- goodsDesc:" + productDesc
                + " -- amount:" + price
                + " -- orderId:" + orderId);
        // Failed payments are logged but never reported.
        if (!paySuccess) {
            return;
        }
        // The price in yuan becomes fen: the value is multiplied by 100, then the cast drops the
        // fraction. For example, 6.0 gives 600 and 6.005 gives 600.
        long lPrice = (long) (price * 100);
        IDataLinkService iDataLinkService = (IDataLinkService) GBCommonSDK.getService(IDataLinkService.class);
        // The account id here is userId from loginResult, not fid.
        iDataLinkService.onPay(userId, mPayRoleId, orderId, lPrice, productId, productName, productDesc);

    }


    /**
     * Called from the init success callback, so the delegate exists before any login. The SDK asks
     * it for the stored token and openid.
     */
    private void douyinSdkInitSuccess() {
        // 设置委托
        Log.e(TAG, "douyinSdkInitSuccess");
        IAwemeService iAwemeService = (IAwemeService) GBCommonSDK.getService(IAwemeService.class);
        iAwemeService.setDouYinAuthInfoDelegate(new IDouYinAuthInfoDelegate() {
            @Override
            public void getDouYinAuthInfo(IGetDouYinAuthCallback callback) {
                /* 提供 SDK access_token 和 openid，缺少数据时返回失败 */
                Log.e(TAG, "getDouYinAuthInfo hasAccessToken:" + !TextUtils.isEmpty(access_token)
                        + " -- hasUserId:" + !TextUtils.isEmpty(userId));
                // TextUtils.isEmpty covers both null and "". If either value is missing, the SDK
                // gets onFailed with code -1.
                if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(userId)) {
                    callback.onFailed(-1, "获取授权信息失败");
                    return;
                }

                callback.onSuccess(new DouYinAuthInfo(access_token, userId));
            }

            @Override
            public void updateDouYinAuthInfo(IGetDouYinAuthCallback callback) {
                /* 清除已保存的授权信息 */
                Log.e(TAG, "updateDouYinAuthInfo");
                // Both values are cleared and the callback is not called. Later getDouYinAuthInfo
                // requests fail until loginResult stores new values.
                userId = null;
                access_token = null;

            }
        });
    }
}

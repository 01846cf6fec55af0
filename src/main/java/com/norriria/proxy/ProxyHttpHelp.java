package com.norriria.proxy;

import android.app.Activity;

import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.HttpUnit;

import java.util.Map;

import org.json.JSONObject;

/**
 *游戏传递参数到服务器通知类
 */
public class ProxyHttpHelp {

    public String fx_domain;
    public Activity mActivity;

    /**
     * 平台登录后确认
     * @param fx_game_id  游戏编号
     * @param fx_merchant_id 商户编号
     * @param loginInfo 用户信息
     */
    public void postLogin(final String fx_game_id,
                          final String fx_merchant_id,
                          final ProxyLoginInfo loginInfo,
                          final HttpCallback callback) {
        // Any exception while building the body, such as a null loginInfo, is caught and logged
        // here, and post is then never called, so the callback never fires.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fx_game_id", fx_game_id);
            jsonObject.put("fx_merchant_id", fx_merchant_id);
            jsonObject.put("plat", "android");
            jsonObject.put("subuid", loginInfo.getUid());
            jsonObject.put("subextra", loginInfo.getExt());
            BstLog.i("norriria", "HttpHelp - postLogin:" + jsonObject.toString());
            // fx_domain is joined to the path exactly as stored, so it must be set before any
            // request is made.
            String url = fx_domain + "/fxserver/unify.ashx?action=login";
            post(url, jsonObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
            BstLog.e("norriria", "HttpHelp - postLogin error:", e);
        }
    }
    /**
     * 上传角色信息
     * @param fx_game_id
     * @param fx_merchant_id
     * @param fid
     * @param role
     */
    public void postRole(final String fx_game_id,
                         final String fx_merchant_id,
                         final String fid,
                         final ProxyRole role,
                         final HttpCallback callback) {
        // Build failures are only printed here, and the callback is not invoked.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fx_game_id", fx_game_id);
            jsonObject.put("fx_merchant_id", fx_merchant_id);
            jsonObject.put("fid", fid);
            jsonObject.put("plat", "android");
            JSONObject gamerole = new JSONObject();
            gamerole.put("serverid", role.getServerid());
            gamerole.put("servername", role.getServername());
            gamerole.put("roleid", role.getRoleid());
            gamerole.put("rolename", role.getRolename());
            gamerole.put("rolebalance", role.getRolebalance());
            gamerole.put("viplevel", role.getViplevel());
            gamerole.put("rolelevel", role.getRolelevel());
            gamerole.put("partyid", role.getPartyid());
            gamerole.put("partyname", role.getPartyname());
            gamerole.put("rolegender", role.getRolegender());
            gamerole.put("rolepower", role.getRolepower());
            gamerole.put("partyroleid", role.getPartyroleid());
            gamerole.put("partyrolename", role.getPartyrolename());
            gamerole.put("professionid", role.getProfessionid());
            gamerole.put("profession", role.getProfession());
            // Each getter's value is put as returned by ProxyRole, with no conversion.
            gamerole.put("friendlist", role.getFriendlist());
            gamerole.put("eventname", role.getEventname());
            jsonObject.put("gamerole", gamerole);
            String url = fx_domain + "/fxserver/unify.ashx?action=uprole";
            BstLog.i("norriria", "HttpHelp - postRole:" + jsonObject.toString());
            post(url, jsonObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 产生订单号通知
     * @param role
     * @param pay
     */
    public void postCreateOrder(final ProxyRole role,
                                final ProxyPay pay,
                                final Map<String, String> orderInfoMap,
                                final HttpCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            //游戏来源平台
            jsonObject.put("plat", "android");
            // Map entries go to the top level before the fixed keys are added. A map key
            // "gamerole" or "orderinfo" is overwritten by the later puts, but a key "plat"
            // replaces "android".
            if (orderInfoMap != null && !orderInfoMap.isEmpty()) {
                for (Map.Entry<String, String> entry : orderInfoMap.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            // This holds the same role fields as postRole, without eventname.
            JSONObject gamerole = new JSONObject();
            gamerole.put("serverid", role.getServerid());
            gamerole.put("servername", role.getServername());
            gamerole.put("roleid", role.getRoleid());
            gamerole.put("rolename", role.getRolename());
            gamerole.put("rolebalance", role.getRolebalance());
            gamerole.put("viplevel", role.getViplevel());
            gamerole.put("rolelevel", role.getRolelevel());
            gamerole.put("partyid", role.getPartyid());
            gamerole.put("partyname", role.getPartyname());
            gamerole.put("rolegender", role.getRolegender());
            gamerole.put("rolepower", role.getRolepower());
            gamerole.put("partyroleid", role.getPartyroleid());
            gamerole.put("partyrolename", role.getPartyrolename());
            gamerole.put("professionid", role.getProfessionid());
            gamerole.put("profession", role.getProfession());
            gamerole.put("friendlist", role.getFriendlist());
            jsonObject.put("gamerole", gamerole);

            JSONObject orderInfo = new JSONObject();
            BstLog.e("norriria", "getCpOrderID -- id:" + pay.getCp_order_id());
            orderInfo.put("cp_order_id", pay.getCp_order_id());
            // The amount is sent as a string, so 6.0 is sent as "6.0" and NaN as "NaN". A string
            // never makes put throw, unlike a raw double.
            orderInfo.put("order_amount", "" + pay.getOrder_amount());
            // getGoods_desc falls back to goods_name when the description is empty.
            orderInfo.put("goods_name", pay.getGoods_name());
            orderInfo.put("goods_desc", pay.getGoods_desc());
            // The key here is "extras_params", while ProxyPay.toString uses "extrasParams".
            orderInfo.put("extras_params", pay.getExtrasParams());
            orderInfo.put("goods_id", pay.getGoods_id());
            orderInfo.put("gamecount", pay.getGamecount());
            jsonObject.put("orderinfo", orderInfo);
            BstLog.i("norriria", "HttpHelp - postCreateOrder:" + jsonObject.toString());
            String url = fx_domain + "/fxserver/unify.ashx?action=create_order";
            post(url, jsonObject, callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mActivity and callback must be set before calling, because the worker thread dereferences
     * both.
     */
    public void post(final String url, final JSONObject jsonObject, final HttpCallback callback) {
        // Each request gets its own thread, so two posts may complete in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = HttpUnit.Post(url, jsonObject);
                // The result is handed back on the UI thread, so onResult may touch views.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * onResult receives whatever HttpUnit.Post returned, on the UI thread.
     */
    public interface HttpCallback {
        void onResult(String result);
    }
}

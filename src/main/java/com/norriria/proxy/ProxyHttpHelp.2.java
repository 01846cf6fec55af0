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
     * @param gameId  游戏编号
     * @param merchantId 商户编号
     * @param info 用户信息
     */
    public void postLogin(String gameId, String merchantId, ProxyLoginInfo info, HttpCallback callback){

        try{
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("fx_game_id",gameId);
            jsonParam.put("fx_merchant_id",merchantId);
            jsonParam.put("plat","android");
            jsonParam.put("subuid",info.getUid());
            jsonParam.put("subextra",info.getExt());
            BstLog.i("norriria","HttpHelp - postLogin:"+jsonParam.toString());
            String url = fx_domain+"/fxserver/unify.ashx?action=login";
            post(url,jsonParam,callback);
        } catch (Exception e) {
            e.printStackTrace();
            BstLog.e("norriria","HttpHelp - postLogin error:",e);
        }
    }
    /**
     * 上传角色信息
     * @param gameId
     * @param merchantId
     * @param fxuid
     * @param role
     */
    public void postRole(String gameId, String merchantId, String fxuid, ProxyRole role, HttpCallback callback){
        try{
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("fx_game_id",gameId);
            jsonParam.put("fx_merchant_id",merchantId);
            jsonParam.put("fid",fxuid);
            jsonParam.put("plat","android");

            JSONObject jsonRole = new JSONObject();
            jsonRole.put("serverid",role.getServerid());
            jsonRole.put("servername",role.getServername());
            jsonRole.put("roleid",role.getRoleid());
            jsonRole.put("rolename",role.getRolename());
            jsonRole.put("rolebalance",role.getRolebalance());
            jsonRole.put("viplevel",role.getViplevel());
            jsonRole.put("rolelevel",role.getRolelevel());

            jsonRole.put("partyid", role.getPartyid());
            jsonRole.put("partyname", role.getPartyname());
            jsonRole.put("rolegender", role.getRolegender());
            jsonRole.put("rolepower", role.getRolepower());
            jsonRole.put("partyroleid", role.getPartyroleid());
            jsonRole.put("partyrolename", role.getPartyrolename());
            jsonRole.put("professionid", role.getProfessionid());
            jsonRole.put("profession", role.getProfession());
            jsonRole.put("friendlist", role.getFriendlist());
            jsonRole.put("eventname",role.getEventname());
            jsonParam.put("gamerole",jsonRole);
            BstLog.i("norriria","HttpHelp - postRole:"+jsonParam.toString());
            String url = fx_domain+"/fxserver/unify.ashx?action=uprole";
            post(url,jsonParam,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 产生订单号通知
     * @param role
     * @param payParam
     */
    public void postCreateOrder(ProxyRole role, ProxyPay payParam, Map<String, String> extrasHashMap, HttpCallback callback){
        try{
            JSONObject jsonParam = new JSONObject();

            //游戏来源平台
            jsonParam.put("plat","android");
            if (!(extrasHashMap==null || extrasHashMap.isEmpty())) {
                for (Map.Entry<String, String> entry : extrasHashMap.entrySet()) {
                    jsonParam.put(entry.getKey(), entry.getValue());
                }
            }

            JSONObject jsonRole = new JSONObject();
            jsonRole.put("serverid",role.getServerid());
            jsonRole.put("servername",role.getServername());
            jsonRole.put("roleid",role.getRoleid());
            jsonRole.put("rolename",role.getRolename());
            jsonRole.put("rolebalance",role.getRolebalance());
            jsonRole.put("viplevel",role.getViplevel());
            jsonRole.put("rolelevel",role.getRolelevel());

            jsonRole.put("partyid", role.getPartyid());
            jsonRole.put("partyname", role.getPartyname());
            jsonRole.put("rolegender", role.getRolegender());
            jsonRole.put("rolepower", role.getRolepower());
            jsonRole.put("partyroleid", role.getPartyroleid());
            jsonRole.put("partyrolename", role.getPartyrolename());
            jsonRole.put("professionid", role.getProfessionid());
            jsonRole.put("profession", role.getProfession());
            jsonRole.put("friendlist", role.getFriendlist());

            jsonParam.put("gamerole",jsonRole);

            JSONObject orderinfo = new JSONObject();
            BstLog.e("norriria","getCpOrderID -- id:"+payParam.getCp_order_id());
            orderinfo.put("cp_order_id",payParam.getCp_order_id());
            orderinfo.put("order_amount", payParam.getOrder_amount()+"");
            orderinfo.put("goods_name",payParam.getGoods_name());
            orderinfo.put("goods_desc", payParam.getGoods_desc());
            orderinfo.put("extras_params", payParam.getExtrasParams());
            orderinfo.put("goods_id", payParam.getGoods_id());
            orderinfo.put("gamecount", payParam.getGamecount());
            jsonParam.put("orderinfo",orderinfo);
            BstLog.i("norriria","HttpHelp - postCreateOrder:"+jsonParam.toString());
            String url = fx_domain+"/fxserver/unify.ashx?action=create_order";
            post(url,jsonParam,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void post(final String url, final JSONObject param, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = HttpUnit.Post(url, param);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    public interface HttpCallback{
        void onResult(String result);
    }

}

package com.norriria.proxy;

import android.text.TextUtils;

import org.json.JSONObject;

public class ProxyPay {

    private String cp_order_id;
    private String timestamp;
    private String sign;

    private String fx_order_id;
    private double order_amount;
    private String goods_name;
    private String goods_desc;
    private String extrasParams;
    private String goods_id;
    private String json;
    private int gamecount=1;


    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFx_order_id() {
        return fx_order_id;
    }

    public void setFx_order_id(String fx_order_id) {
        this.fx_order_id = fx_order_id;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_desc() {
        if(TextUtils.isEmpty(goods_desc)){
            return goods_name;
        }
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getGamecount() {
        return gamecount;
    }

    public void setGamecount(int gamecount) {
        this.gamecount = gamecount;
    }

    private String fmtNull(String value, String d) {
        if (TextUtils.isEmpty(value)) {
            return d;
        }
        return value;
    }

    @Override
    public String toString(){
        try {
            JSONObject object = new JSONObject();
            object.put("cp_order_id",getCp_order_id());
            object.put("sign",getSign());
            object.put("fx_order_id",getFx_order_id());
            object.put("order_amount",getOrder_amount());
            object.put("goods_name",getGoods_name());
            object.put("goods_desc",getGoods_desc());
            object.put("extrasParams",getExtrasParams());
            object.put("goods_id",getGoods_id());
            object.put("gamecount",getGamecount());
            object.put("timestamp",getTimestamp());
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}

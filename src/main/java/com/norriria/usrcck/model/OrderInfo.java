/*
 * Mutable order details that NorriRiaManager.SdkShowRecharge copies into a ProxyPay before
 * creating the order.
 */
package com.norriria.usrcck.model;

/**
 * 订单信息
 */
public class OrderInfo {
    private String cpOrderID;
    /**
     * Passed unchanged as the order amount; it defaults to 0 when unset.
     */
    private double amount;
    /**
     * Sent as the proxy's game count; it defaults to 0.
     */
    private int count;
    private String goodsID;
    private String goodsName;
    private String goodsDesc;
    /**
     * Forwarded as is to the pay request's extra params.
     */
    private String extrasParams;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }
}

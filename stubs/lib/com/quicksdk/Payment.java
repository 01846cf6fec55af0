/* Stand-in for QuickSDK (com.quicksdk), which no registry serves: only the members this project calls. */
package com.quicksdk;

import android.app.Activity;
import android.net.Uri;

import com.quicksdk.apiadapter.jiangxiqianhuan.PayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;

import java.math.BigInteger;
import java.security.MessageDigest;

/** Makes the QuickSDK order and hands it to the channel's pay adapter. */
public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        AppConfig config = AppConfig.getInstance();
        long timestamp = System.currentTimeMillis();
        String orderId = config.getChannelType() + String.valueOf(timestamp);
        String sign = md5(orderId + orderInfo.getCpOrderID() + orderInfo.getAmount() + orderInfo.getGoodsID()
                + timestamp + config.getProductKey());
        String channelOrderId = "timestamp=" + Uri.encode(String.valueOf(timestamp)) + "&sign=" + Uri.encode(sign);
        PayAdapter.getInstance().pay(activity, orderId, channelOrderId, orderInfo, roleInfo);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

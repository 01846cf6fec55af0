/*
 * Sends two signed JSON requests: SDK init and plugin login check. post runs synchronously and
 * calls the listener on the caller's thread. pluginLoginPost works on a new thread and delivers
 * its result on the UI thread. Both sign with the MD5 of the app id, optional token and client
 * key, and turn the response body into JSON or null.
 */
package com.norriria.usrcck.init;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.HttpUnit;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化与插件登录校验请求
 */
public class HttpInitReq {
    private static final String TAG = "HttpInitReq";

    /**
     * 初始化请求，在调用线程中执行
     */
    public static void post(Context context, HttpUnit.HttpJsonResponseListener listener) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("appid", BstConfig.APP_ID);
        // The app id and key are concatenated with no separator.
        json.put("sign", sign(BstConfig.APP_ID + BstConfig.CLIENT_KEY));
        json.put("promotionid", BstConfig.getPromotionId(context));
        json.put("device", Build.MODEL);
        json.put("plat", "android");
        StringBuilder body = new StringBuilder();
        // send fills body and returns a code; both go into the response together with the parsed
        // body.
        int code = HttpUnit.send(BstConfig.DOMAIN + "/controller/sdkinit.ashx?action=init", json, body);
        listener.onResponse(new HttpUnit.HttpJsonResponse(code, toJson(body.toString())));
    }

    /**
     * 插件登录校验，结果在UI线程回调，请求失败时response为null
     */
    public static void pluginLoginPost(final Activity activity, final JSONObject data, final String token,
                                       final HttpUnit.HttpJsonResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUnit.HttpJsonResponse response = null;
                try {
                    // Copying through the string form keeps the added keys out of the caller's
                    // object.
                    JSONObject json = new JSONObject(data.toString());
                    json.put("appid", BstConfig.APP_ID);
                    json.put("token", token);
                    // The token sits between the app id and the key in the signed text.
                    json.put("sign", sign(BstConfig.APP_ID + token + BstConfig.CLIENT_KEY));
                    StringBuilder body = new StringBuilder();
                    int code = HttpUnit.send(BstConfig.DOMAIN + "/controller/pluginlogin.ashx?action=check", json, body);
                    response = new HttpUnit.HttpJsonResponse(code, toJson(body.toString()));
                } catch (Exception e) {
                    BstLog.e(TAG, "pluginLoginPost error", e);
                }
                // A final copy is needed for the inner Runnable. It is null when any step above
                // threw.
                final HttpUnit.HttpJsonResponse result = response;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(result);
                    }
                });
            }
        }).start();
    }

    /**
     * A body that is not a JSON object yields null instead of an exception.
     */
    private static JSONObject toJson(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger(1, ...) keeps the value positive, and %032x pads with leading zeros, so a
            // digest starting 0x0f still gives 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

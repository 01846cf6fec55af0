package com.norriria.usrcck.units;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Any failure, from a malformed URL to a network or HTTP error, is logged and yields null.
 */
public class URLImage {

    /**
     * 下载网络图片，失败返回null
     */
    public static Bitmap getURLimage(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait at most 6000 ms before failing.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream also returns null for data that is not an image, without an
                // exception.
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            BstLog.e("URLImage", "getURLimage error:" + url, e);
            return null;
        }
    }
}

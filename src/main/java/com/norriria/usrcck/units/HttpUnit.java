/*
 * Posts a JSON object as a UTF-8 body and reads the reply. send does the exchange, appends the
 * decoded reply to the caller's builder and returns the HTTP status. Post wraps it, drops the
 * status, and turns any IOException into a logged empty string. HttpJsonResponse pairs a status
 * code with a JSON body for a listener.
 */
package com.norriria.usrcck.units;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 网络请求
 */
public class HttpUnit {

    public interface HttpJsonResponseListener {
        void onResponse(HttpJsonResponse response);
    }

    public static class HttpJsonResponse {
        public int code;
        public JSONObject data;

        public HttpJsonResponse(int code, JSONObject data) {
            this.code = code;
            this.data = data;
        }
    }

    /**
     * POST json，返回响应内容，失败返回""
     */
    public static String Post(String url, JSONObject json) {
        StringBuilder body = new StringBuilder();
        try {
            // The status is discarded, so a 404 or 500 reply still returns its error body, not an
            // empty string.
            send(url, json, body);
        } catch (IOException e) {
            BstLog.e("HttpUnit", "Post error:" + url, e);
            return "";
        }
        return body.toString();
    }

    /**
     * POST json，响应内容写入body，返回HTTP状态码
     */
    public static int send(String url, JSONObject json, StringBuilder body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // getInputStream throws for 4xx and 5xx replies, so those are read from getErrorStream
            // instead; that stream can be null when there is no body, and then body stays
            // unchanged.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] bytes = new byte[4096];
                    int n;
                    while ((n = stream.read(bytes)) != -1) {
                        buffer.write(bytes, 0, n);
                    }
                    body.append(buffer.toString("UTF-8"));
                }
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Stand-in for the Norriria and fx servers, which cannot be had here: a plain JDK HTTP server on
 * 127.0.0.1:18080 (the port of the manifest's NORRIRIA_DOMAIN and of bst.json's fx_domain).
 * Every answer is computed from the request; it knows one app, the one the manifest names.
 * The float ball's images are the small placeholder files in stubs/res/img.
 */
package com.norriria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONObject;

public class StandInServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    static final String APP_ID = "1001";
    static final String CLIENT_KEY = "norriria-client-key";

    private static StandInServer running;
    /** Each request received: "METHOD path?query body". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Told of each request as it comes. */
    public volatile Consumer<String> listener;
    private final AtomicInteger orders = new AtomicInteger();

    /** Starts the server once for this class loader and returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", server::handle);
            http.start();
            running = server;
        }
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath();
        String request = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body);
        requests.add(request);
        Consumer<String> l = listener;
        if (l != null) {
            l.accept(request);
        }
        try {
            if (path.startsWith("/img/")) {
                send(exchange, "image/png", StandInServer.class.getResourceAsStream(path).readAllBytes());
                return;
            }
            String action = query == null ? "" : query.replaceFirst(".*action=", "");
            JSONObject answer;
            switch (path) {
                case "/controller/sdkinit.ashx":
                    answer = init(new JSONObject(body));
                    break;
                case "/controller/pluginlogin.ashx":
                    answer = pluginLogin(new JSONObject(body));
                    break;
                case "/controller/gamerole.ashx":
                    answer = role(form(body));
                    break;
                case "/fxserver/unify.ashx":
                    answer = fx(action, new JSONObject(body));
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, "application/json", refuse("请求错误: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject init(JSONObject request) throws Exception {
        if (!APP_ID.equals(request.optString("appid"))) {
            return refuse("应用不存在");
        }
        if (!md5(APP_ID + CLIENT_KEY).equals(request.optString("sign"))) {
            return refuse("签名错误");
        }
        return new JSONObject().put("status", "1").put("msg", "ok").put("engineid", "1")
                .put("border", BASE + "/img/border.png").put("ball", BASE + "/img/ball.png")
                .put("position", "right").put("is_hide_floatball", 0);
    }

    private JSONObject pluginLogin(JSONObject request) throws Exception {
        String token = request.optString("token");
        if (token.isEmpty() || !md5(APP_ID + token + CLIENT_KEY).equals(request.optString("sign"))) {
            return refuse("授权校验失败");
        }
        return new JSONObject().put("status", "1").put("uid", "dy" + md5(token).substring(0, 8))
                .put("douyinxsb_accesstoken", "act." + md5(token + APP_ID));
    }

    private JSONObject role(Map<String, String> form) throws Exception {
        JSONObject role = new JSONObject(form.getOrDefault("gamerole", "{}"));
        if (!APP_ID.equals(form.get("appid")) || form.getOrDefault("uid", "").isEmpty()
                || role.optString("roleid").isEmpty()) {
            return refuse("角色信息不完整");
        }
        return new JSONObject().put("status", 1).put("msg", "ok");
    }

    private JSONObject fx(String action, JSONObject request) throws Exception {
        switch (action) {
            case "login":
                String subuid = request.optString("subuid");
                if (subuid.isEmpty()) {
                    return refuse("账号校验失败");
                }
                return new JSONObject().put("status", 1).put("msg", "ok").put("fid", "fx" + subuid).put("userId", subuid);
            case "uprole":
                JSONObject role = request.optJSONObject("gamerole");
                if (request.optString("fid").isEmpty() || role == null || role.optString("roleid").isEmpty()) {
                    return refuse("角色信息不完整");
                }
                return new JSONObject().put("status", 1).put("msg", "ok");
            case "create_order":
                JSONObject order = request.optJSONObject("orderinfo");
                if (order == null || order.optString("cp_order_id").isEmpty() || order.optDouble("order_amount", 0) <= 0) {
                    return refuse("订单金额错误");
                }
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                return new JSONObject().put("status", 1).put("msg", "ok").put("timestamp", timestamp)
                        .put("fx_order_id", "FX" + timestamp + orders.incrementAndGet())
                        .put("sign", md5(request.optString("fx_game_id") + order.optString("cp_order_id")
                                + order.optString("order_amount") + timestamp));
            default:
                return refuse("未知操作");
        }
    }

    private static JSONObject refuse(String msg) {
        return new JSONObject(Map.of("status", "0", "msg", msg));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}

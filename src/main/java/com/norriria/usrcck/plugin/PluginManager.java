package com.norriria.usrcck.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件管理，插件由meta-data NORRIRIA_PLUGINS 指定（逗号分隔的类名）
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static final PluginManager INSTANCE = new PluginManager();
    /**
     * Replaced as a whole at the end of init, so the forwarding methods never see a list being
     * filled.
     */
    private List<BasePlugin> plugins = new ArrayList<>();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * A class that fails to load, lacks a constructor taking SDKParams, or throws in init is
     * logged and skipped; the others are still added.
     */
    public void init(Application application) {
        List<BasePlugin> created = new ArrayList<>();
        try {
            Bundle meta = BstConfig.getMetaData(application);
            String names = meta == null ? null : meta.getString("NORRIRIA_PLUGINS");
            if (!TextUtils.isEmpty(names)) {
                for (String name : names.split(",")) {
                    try {
                        // Names are trimmed and looked up in the channel package, e.g. "A, B"
                        // loads channel.A and channel.B.
                        BasePlugin plugin = (BasePlugin) Class.forName("com.norriria.usrcck.plugin.channel." + name.trim())
                                .getConstructor(SDKParams.class).newInstance(new SDKParams(meta));
                        plugin.init(application);
                        created.add(plugin);
                    } catch (Exception e) {
                        BstLog.e(TAG, "init plugin error: " + name, e);
                    }
                }
            }
        } catch (Exception e) {
            BstLog.e(TAG, "init plugins error", e);
        }
        // Any plugins created before a failure are kept; with no meta-data or an empty name list
        // the list becomes empty.
        plugins = created;
    }

    public void activate(Activity activity) {
        // Plugins are called in the order they were listed; these loops catch nothing, so an
        // exception from one skips the rest.
        for (BasePlugin plugin : plugins) plugin.activate(activity);
    }

    public void onCreate(Activity activity) {
        for (BasePlugin plugin : plugins) plugin.onCreate(activity);
    }

    public void onStart() {
        for (BasePlugin plugin : plugins) plugin.onStart();
    }

    public void onRestart() {
        for (BasePlugin plugin : plugins) plugin.onRestart();
    }

    public void onResume() {
        for (BasePlugin plugin : plugins) plugin.onResume();
    }

    public void onPause() {
        for (BasePlugin plugin : plugins) plugin.onPause();
    }

    public void onStop() {
        for (BasePlugin plugin : plugins) plugin.onStop();
    }

    public void onDestroy() {
        for (BasePlugin plugin : plugins) plugin.onDestroy();
    }

    public void login(OnLoginCallback callback) {
        // With no plugins the callback fails at once; otherwise every plugin gets the same
        // callback, so it can fire once per plugin.
        if (plugins.isEmpty()) {
            callback.onLoginResult(false, "", "没有可用的登录插件");
            return;
        }
        for (BasePlugin plugin : plugins) plugin.login(callback);
    }

    public void loginResult(String loginResult) {
        for (BasePlugin plugin : plugins) plugin.loginResult(loginResult);
    }

    public void logout() {
        for (BasePlugin plugin : plugins) plugin.logout();
    }

    public void registerReport(String uid, String data) {
        for (BasePlugin plugin : plugins) plugin.registerReport(uid, data);
    }

    public void loginReport(String uid) {
        for (BasePlugin plugin : plugins) plugin.loginReport(uid);
    }

    public void roleInfoReport(ProxyRole role) {
        for (BasePlugin plugin : plugins) plugin.roleInfoReport(role);
    }

    public void payReport(boolean paySuccess, String roleId, String productId, String productName,
                          String productDesc, double price, String orderId, String extra) {
        for (BasePlugin plugin : plugins) {
            plugin.payReport(paySuccess, roleId, productId, productName, productDesc, price, orderId, extra);
        }
    }
}

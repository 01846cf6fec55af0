/* Stand-in for the Douyin game SDK (com.bytedance.ttgame.tob), which no registry serves: a plain sign-in and data-report service with only the members this project calls. */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;

import java.util.HashMap;
import java.util.Map;

public class GBCommonSDK {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static Activity gameActivity;

    static {
        SERVICES.put(IDataLinkService.class, new IDataLinkService());
        SERVICES.put(IAwemeService.class, new IAwemeService());
        SERVICES.put(IGameRoleService.class, new IGameRoleService());
    }

    public static void onCreate(Activity activity) {
        gameActivity = activity;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static void init(Activity activity, InitCallback callback) {
        gameActivity = activity;
        callback.onSuccess();
    }

    public static Object getService(Class<?> service) {
        return SERVICES.get(service);
    }
}

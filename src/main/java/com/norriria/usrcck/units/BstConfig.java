package com.norriria.usrcck.units;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.norriria.usrcck.type.Orientation;

import java.util.Objects;

/**
 * SDK配置，读取AndroidManifest中的meta-data
 */
public class BstConfig {
    /**
     * Global statics, empty strings until a BstConfig is constructed and overwritten by every
     * later construction.
     */
    public static String APP_ID = "";
    public static String CLIENT_KEY = "";
    public static String DOMAIN = "";

    /**
     * When the meta-data bundle is null the previous values are kept.
     */
    public BstConfig(Context context) {
        Bundle meta = getMetaData(context);
        if (meta != null) {
            // Objects.toString turns a missing key into an empty string and a numeric meta-data
            // value into its text.
            APP_ID = Objects.toString(meta.get("NORRIRIA_APPID"), "");
            CLIENT_KEY = Objects.toString(meta.get("NORRIRIA_CLIENTKEY"), "");
            DOMAIN = Objects.toString(meta.get("NORRIRIA_DOMAIN"), "");
        }
    }

    public String getBstDomain() {
        return DOMAIN;
    }

    /**
     * 应用的meta-data，读取失败返回null
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            BstLog.e("BstConfig", "meta-data not found", e);
            return null;
        }
    }

    /**
     * 读取整数类型的meta-data，没有时返回0
     */
    public static int getIntMeta(Context context, String name) {
        Bundle meta = getMetaData(context);
        if (meta == null) {
            return 0;
        }
        try {
            // String.valueOf turns a missing key into "null", which fails to parse and yields 0,
            // as does any non-integer text.
            return Integer.parseInt(String.valueOf(meta.get(name)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getOrientation(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Orientation.Landscape;
        }
        return Orientation.Portrait;
    }

    private static DisplayMetrics getDisplay(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * The screen, login and recharge sizes all read the same full display metrics in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        return getDisplay(activity).widthPixels;
    }

    public static int getLoginScreenHeight(Activity activity) {
        return getDisplay(activity).heightPixels;
    }

    public static int getRechargeWidth(Activity activity) {
        return getDisplay(activity).widthPixels;
    }

    public static int getRechargeHeight(Activity activity) {
        return getDisplay(activity).heightPixels;
    }

    /**
     * 推广渠道号，从APK中读取
     */
    public static String getPromotionId(Context context) {
        String channel = HumeSDK.getChannel(context);
        // A null channel becomes an empty string, so callers never get null.
        return channel == null ? "" : channel;
    }
}

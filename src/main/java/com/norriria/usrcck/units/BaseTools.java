/*
 * JSON helpers that return a default or an empty map instead of throwing.
 */
package com.norriria.usrcck.units;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BaseTools {

    /**
     * 读取json中的值，没有时返回默认值
     */
    public static String get_json_value(JSONObject json, String key, String defaultValue) {
        // A null object, a missing key or an explicit JSON null all give the default. Otherwise
        // optString turns numbers and booleans into text.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * json字符串转Map
     */
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values keep their org.json types, so nested objects stay JSONObject or
                // JSONArray. A parse failure is logged and yields an empty map.
                map.put(key, object.get(key));
            }
        } catch (Exception e) {
            BstLog.e("BaseTools", "jsonToMap error", e);
        }
        return map;
    }
}

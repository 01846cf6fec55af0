/* Stand-in for QuickSDK (com.quicksdk), which no registry serves: only the members this project calls. */
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The game's QuickSDK settings: the <string> entries of assets/quicksdk.xml. */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final Map<String, String> values = new HashMap<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        values.clear();
        try (InputStream in = context.getAssets().open("quicksdk.xml")) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("string");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element node = (Element) nodes.item(i);
                values.put(node.getAttribute("name"), node.getTextContent());
            }
        } catch (Exception e) {
            Log.e("QuickSDK", "quicksdk.xml not read", e);
        }
    }

    /** The value of a setting, "" when it is missing. */
    public String getConfigValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public int getChannelType() {
        try {
            return Integer.parseInt(getConfigValue("channel_type"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }

    public String getProductKey() {
        return getConfigValue("product_key");
    }

    /** The device's OAID; this build carries no OAID provider, so it is the configured one or "". */
    public String getOaid() {
        return getConfigValue("oaid");
    }
}

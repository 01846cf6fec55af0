/*
 * Part of the start (the host): Robolectric's WebView runs no page, so this shadow records what the app
 * sends to its pages: each address loaded, each script run, and the game page's CallbackFromAndroid messages.
 */
package com.qk.plugin.js.shell.run;

import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.qk.plugin.js.shell.view.GameWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    private static final String CALLBACK = "javascript:CallbackFromAndroid('";
    /** "page {json}" for each message to the game page, "load url" and "js script" for the rest. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** The SDK's web views, in the order they got their "android" interface. */
    public static final List<WebView> sdkViews = Collections.synchronizedList(new ArrayList<WebView>());
    public static volatile Consumer<String> listener;

    public static void clear() {
        events.clear();
        sdkViews.clear();
    }

    private void record(String event) {
        String where = realView instanceof GameWebView ? "game " : "sdk ";
        String recorded = event.startsWith("page ") ? event : where + event;
        events.add(recorded);
        Consumer<String> l = listener;
        if (l != null) {
            l.accept(recorded);
        }
    }

    @Implementation
    protected void loadUrl(String url) {
        if (url.startsWith(CALLBACK)) {
            String base64 = url.substring(CALLBACK.length(), url.length() - 2);
            record("page " + new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8));
        } else {
            record((url.startsWith("javascript:") ? "js " : "load ") + url);
        }
        super.loadUrl(url);
    }

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        record("js " + script);
        super.evaluateJavascript(script, callback);
    }

    @Implementation
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        if ("android".equals(name)) {
            sdkViews.add((WebView) realView);
        }
    }
}

/*
 * Part of the start (the host): Robolectric's WebView runs no page, so this shadow records what the app
 * sends to its pages: each address loaded, each script run, and the game page's CallbackFromAndroid messages,
 * and whether WebView debugging is on.
 * As a device's WebView does, it tells the view's client when an address loads, and follows tapped links.
 */
package com.qk.plugin.js.shell.run;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qk.plugin.js.shell.view.GameWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    private static final String CALLBACK = "javascript:CallbackFromAndroid('";
    /** "page {json}" for each message to the game page, "load url" and "js script" for the rest. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** The SDK's web views, in the order they got their "android" interface. */
    public static final List<WebView> sdkViews = Collections.synchronizedList(new ArrayList<WebView>());
    public static volatile Consumer<String> listener;
    /** What the app last set with WebView.setWebContentsDebuggingEnabled. */
    public static volatile boolean debugging;
    private String pageUrl;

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
        if (!url.startsWith("javascript:")) {
            pageUrl = url;
            // Each non-javascript address is reported started, loaded and finished in one posted
            // task, even an unreachable one; a device's WebView fetches the page and reports
            // failures through onReceivedError.
            new Handler(Looper.getMainLooper()).post(() -> {
                WebViewClient client = getWebViewClient();
                if (client != null) {
                    client.onPageStarted((WebView) realView, url, null);
                    client.onLoadResource((WebView) realView, url);
                    client.onPageFinished((WebView) realView, url);
                }
            });
        }
    }

    /** As on a device, a javascript: address leaves the page's address as it was. */
    @Implementation
    protected String getUrl() {
        return pageUrl;
    }

    /**
     * Only records the flag; no remote debugging of page contents is turned on.
     */
    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }

    /** A tapped link: the client may take it, else the view loads it. */
    public static void follow(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        if (client == null || !client.shouldOverrideUrlLoading(view, request)) {
            view.loadUrl(url);
        }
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

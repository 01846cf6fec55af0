package com.qk.plugin.js.shell;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.qk.plugin.js.shell.run.RecordingWebView;
import com.qk.plugin.js.shell.run.Start;
import com.quicksdk.apiadapter.jiangxiqianhuan.ActivityAdapter;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * channel_type 99 and product_code 777 let a test tell this config from the packaged one.
     */
    private static String config(String url, String cacheMode) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>"
                + "<string name=\"H5GameUrl\">" + url + "</string>"
                + "<string name=\"qk_cache_mode\">" + cacheMode + "</string>"
                + "<string name=\"channel_type\">99</string><string name=\"product_code\">777</string></resources>";
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startLoadsTheGameUrlAddingTheCacheQueryOnlyWhenCachingIsOff() throws Exception {
        launch();
        // The packaged config keeps caching on, so no query is added.
        assertEquals("game load http://127.0.0.1:18080/game/index.html", events("game load").get(0));

        // Cleared so the second launch's load is the first event.
        com.qk.plugin.js.shell.run.RecordingWebView.clear();
        overlayAsset("quicksdk.xml", config("http://127.0.0.1:18080/other.html", "0"));
        // With qk_cache_mode "0", a ?v=<digits> query is appended.
        launch();
        assertTrue(events("game load").get(0).matches("game load http://127\\.0\\.0\\.1:18080/other\\.html\\?v=\\d+"));
    }

    @Test
    public void startWithoutUrlOnlyToasts() throws Exception {
        overlayAsset("quicksdk.xml", config("", "1"));
        // An empty URL only shows a toast and loads nothing.
        launch();
        assertEquals("H5游戏的url为空，请配置", ShadowToast.getTextOfLatestToast());
        assertTrue(events("game load").isEmpty());
    }

    @Test
    public void startWithoutNetworkOffersOnlyToQuit() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Null capabilities make the active network count as unavailable.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), null);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络不可用，请检查网络状态，并重新启动游戏", shadowOf(dialog).getMessage());
        // The negative button is the only way on. It finishes the activity and calls
        // System.exit(0), which the trap records.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Start.settle();
        assertEquals("[System.exit(0)]", Start.ExitTrap.exits.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webDidLoadSendsEveryConfigString() throws Exception {
        launch();
        // Status "" asks for no permissions. setQuickData carries every config string, including
        // product_key from the packaged config. No server request means init does not run here.
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"\"}}");
        JSONObject data = lastToPage("setQuickData");
        assertEquals("http://127.0.0.1:18080/game/index.html", data.getString("H5GameUrl"));
        assertEquals("99", data.getString("channel_type"));
        assertEquals("quick-product-key", data.getString("product_key"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void webDidLoadDecryptsAnEncryptedConfig() throws Exception {
        launch();
        byte[] plain = config("http://127.0.0.1:18080/secret.html", "1").getBytes(StandardCharsets.UTF_8);
        byte[] key = "YOUR_CONFIG_KEY".getBytes(StandardCharsets.UTF_8);
        // XOR with the key repeated: the key is 15 bytes, so byte 15 uses key byte 0 and byte 16
        // uses key byte 1. The result is then Base64 encoded, which the activity reverses.
        for (int i = 0; i < plain.length; i++) {
            plain[i] ^= key[i % key.length];
        }
        overlayAsset("quicksdk.xml", Base64.encodeToString(plain, Base64.DEFAULT));
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"\"}}");
        JSONObject data = lastToPage("setQuickData");
        assertEquals("http://127.0.0.1:18080/secret.html", data.getString("H5GameUrl"));
        assertEquals("777", data.getString("product_code"));
    }

    @Test
    public void permissionsAreAskedAtMostOnceADayThenInitRuns() throws Exception {
        launch();
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"true\"}}");
        // Two permissions are requested, and the page is not told until the result arrives.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        assertNull(lastToPage("doRequestPermission"));

        // Both permissions denied still tells the page and lets init run.
        activity.onRequestPermissionsResult(9999, asked, new int[]{-1, -1});
        Start.settle();
        assertNotNull(lastToPage("doRequestPermission"));
        assertEquals(1, requests(server, "sdkinit").size());

        // A second launch on the same day asks nothing and tells the page at once, making two
        // messages in all.
        launch();
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"true\"}}");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, toPage("doRequestPermission").size());
    }

    @Test
    public void privacyAnswersReachThePage() throws Exception {
        launch();
        js("{\"action\":\"showPrivace\",\"data\":{}}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertTrue(lastToPage("showPrivace").getBoolean("status"));

        js("{\"action\":\"showPrivace\",\"data\":{}}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Start.settle();
        assertFalse(lastToPage("showPrivace").getBoolean("status"));
    }

    @Test
    public void extendAnswersTheNamedCallback() throws Exception {
        launch();
        js("{\"action\":\"extend\",\"data\":{\"key\":\"getScreenType\",\"callbackFun\":\"onScreen\"}}");
        // The answer is a javascript: URL calling the callback named in the request.
        assertEquals("game js javascript:onScreen('{\"screenType\":\"false\"}')", last(events("game js")));

        js("{\"action\":\"extend\",\"data\":{\"key\":\"105\",\"callbackFun\":\"onFunc\"}}");
        // An unsupported key still answers, with a message instead of data.
        assertEquals("game js javascript:onFunc('{\"data\":\"该渠道不支持105接口\"}')", last(events("game js")));
    }

    @Test
    public void urlsOpenInTheBrowserOrInTheAppPanel() throws Exception {
        launch();
        js("{\"action\":\"call_url\",\"data\":{\"url\":\"https://example.com/news\"}}");
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());

        WebView game = activity.findViewById(id("wb_main_game"));
        // A link off the game domain opens in the browser. A same-host link loads in the game
        // view.
        RecordingWebView.follow(game, "https://example.com/ad");
        RecordingWebView.follow(game, "http://127.0.0.1:18080/game/next.html");
        assertEquals("https://example.com/ad", nextIntent().getDataString());
        assertEquals("http://127.0.0.1:18080/game/next.html", shadowOf(game).getLastLoadedUrl());

        js("{\"action\":\"openUrlInAPP\",\"data\":{\"url\":\"https://example.com/help\"}}");
        View panel = activity.findViewById(id("rl_webview"));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The in-app panel must not turn on WebView debugging.
        assertFalse(RecordingWebView.debugging);
        WebView inApp = activity.findViewById(id("wv_url"));
        assertEquals("https://example.com/help", shadowOf(inApp).getLastLoadedUrl());
        activity.findViewById(id("iv_url_back")).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void lifecycleReachesTheChannelAndThePage() throws Exception {
        launch();
        assertEquals(activity, ActivityAdapter.getInstance().getCurrentActivity());
        controller.pause().stop();
        Start.settle();
        assertNotNull(lastToPage("onStop"));
        // Counted first because launch has already sent onResume.
        int resumes = toPage("onResume").size();
        controller.restart().resume();
        Start.settle();
        assertEquals(resumes + 1, toPage("onResume").size());
        controller.destroy();
        // The channel adapter forgets the activity once it is destroyed.
        assertNull(ActivityAdapter.getInstance().getCurrentActivity());
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}

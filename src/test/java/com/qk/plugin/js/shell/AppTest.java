package com.qk.plugin.js.shell;

import android.content.res.AssetManager;

import com.norriria.proxy.ProxyCallback;
import com.norriria.proxy.ProxyError;
import com.norriria.proxy.ProxyRole;
import com.norriria.server.StandInServer;
import com.norriria.usrcck.BstProxyManager;
import com.norriria.usrcck.NorriRiaManager;
import com.qk.plugin.js.shell.run.RecordingWebView;
import com.qk.plugin.js.shell.run.Start;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app as its users meet it: MainActivity on Robolectric, the server stand-in, no System.exit. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startHost() throws Exception {
        // Requests are cleared so each test counts only its own.
        server = StandInServer.start();
        server.requests.clear();
        // Recorded page and WebView events are cleared for the same reason.
        RecordingWebView.clear();
        Start.device();
        // While installed, System.exit calls are recorded in ExitTrap.exits rather than ending the
        // test JVM. They are removed after each test.
        Start.ExitTrap.install();
    }

    @After
    public void stopHost() {
        Start.ExitTrap.remove();
    }

    protected MainActivity launch() {
        // setup() takes the activity through create, start and resume. Launching again replaces
        // controller and activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Start.settle();
        return activity;
    }

    protected void js(String json) throws Exception {
        Start.gamePage(activity, json);
        Start.settle();
    }

    protected void page(String method, String... args) throws Exception {
        // Calls a JS method on the SDK page, then runs the work it queued.
        Start.callJs(Start.sdkPage(), method, args);
        Start.settle();
    }

    /** Launches, lets the page load (no permission step) and logs in through the login page. */
    protected void loggedIn(String uid) throws Exception {
        launch();
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"false\"}}");
        js("{\"action\":\"login\",\"data\":{}}");
        page("sdk_login_success", "{\"uid\":\"" + uid + "\"}");
    }

    /** The data of the messages sent to the game page with this action (the message when it has none), oldest first. */
    protected static List<JSONObject> toPage(String action) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Iterates a copy, so events recorded while looping don't break the iteration.
        for (String event : new ArrayList<>(RecordingWebView.events)) {
            if (event.startsWith("page ")) {
                // Strips the five characters of "page ".
                JSONObject message = new JSONObject(event.substring(5));
                if (message.optString("action").equals(action)) {
                    found.add(message.has("data") ? message.getJSONObject("data") : message);
                }
            }
        }
        return found;
    }

    protected static JSONObject lastToPage(String action) throws Exception {
        List<JSONObject> found = toPage(action);
        // null when nothing with this action was sent.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The recorded events that start with the prefix. */
    protected static List<String> events(String prefix) {
        List<String> found = new ArrayList<>();
        for (String event : new ArrayList<>(RecordingWebView.events)) {
            if (event.startsWith(prefix)) {
                found.add(event);
            }
        }
        return found;
    }

    protected static List<String> requests(StandInServer server, String path) {
        List<String> found = new ArrayList<>();
        for (String request : new ArrayList<>(server.requests)) {
            if (request.contains(path)) {
                found.add(request);
            }
        }
        return found;
    }

    protected static BstProxyManager manager() throws Exception {
        return (BstProxyManager) field(NorriRiaManager.getInstance(), "proxyManager");
    }

    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only a class's own fields, so the search walks up to the
        // superclasses.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    /** Lays an asset over the app's own, as a second apk added to its assets. */
    protected static void overlayAsset(String name, String content) throws Exception {
        // The file is deleted only when the JVM exits, because the asset manager keeps reading it
        // after this method returns.
        File apk = File.createTempFile("overlay", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Assets live under "assets/" inside an apk.
            zip.putNextEntry(new ZipEntry("assets/" + name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Assets in the added path take precedence over the app's own, as the config tests rely
        // on.
        assets.addAssetPath(apk.getAbsolutePath());
    }

    /** Records a proxy manager's answers. */
    public static class ProxyAnswers implements ProxyCallback {
        /**
         * Tests compare these strings directly, e.g. "init false <message>".
         */
        public final List<String> answers = new ArrayList<>();

        public void onProtocol(boolean isAgree) {
            answers.add("protocol " + isAgree);
        }

        public void onInit(boolean success, ProxyError error) {
            answers.add("init " + success + " " + error.msg);
        }

        public void onLogin(boolean success, String uid, ProxyError error) {
            answers.add("login " + success + " " + uid);
        }

        public void onLogout(boolean success, ProxyError error) {
            answers.add("logout " + success);
        }

        public void onChangeAccount(boolean success, String uid, ProxyError error) {
            answers.add("changeAccount " + success);
        }

        public void onUpdateRole(boolean success, ProxyRole role, ProxyError error) {
            answers.add("updateRole " + success + " " + error.msg);
        }

        public void onPay(boolean success, String json, ProxyError error) {
            answers.add("pay " + success);
        }

        public void onExit(boolean success) {
            answers.add("exit " + success);
        }

        public void doChangeAccount() {
            answers.add("doChangeAccount");
        }
    }
}

/*
 * The start: runs the app as its users do, with Robolectric as its Android host. It starts the server
 * stand-in, creates MainActivity from the real manifest, resources, assets and classes, and plays a script
 * of the parts that are not this app's: the H5 game page (js), the SDK's web pages (page, link), the player and
 * Android (back, dialog, tap, tap-float, shake, pause, resume, stop, wait, douyin). It prints what the app does.
 *   mvn -B -q test-compile exec:exec -Dscript=FILE
 */
package com.qk.plugin.js.shell.run;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.norriria.server.StandInServer;
import com.norriria.usrcck.floatView.AsideFloatView;
import com.qk.plugin.js.shell.MainActivity;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("script", args[0]);
        Result result = JUnitCore.runClasses(Player.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Stops System.exit from ending the JVM while armed; the app's exits are recorded instead. */
    public static class ExitTrap extends SecurityManager {
        public static volatile boolean armed;
        public static final List<String> exits = new ArrayList<>();

        public static void install() {
            armed = true;
            exits.clear();
            System.setSecurityManager(new ExitTrap());
        }

        public static void remove() {
            armed = false;
            System.setSecurityManager(null);
        }

        /**
         * Empty, so every permission check passes while this is installed, unlike the default
         * SecurityManager, which throws a SecurityException for any permission the access-control
         * policy does not grant.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Records and blocks System.exit only while armed, unlike the default checkExit, which
            // decides by the exitVM permission; when disarmed, the exit goes ahead.
            if (armed) {
                exits.add("System.exit(" + status + ")");
                throw new SecurityException("System.exit(" + status + ")");
            }
        }
    }

    /** What the device offers the app: a network with internet access, a browser, an accelerometer and an ANDROID_ID. */
    public static void device() {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a0e7b21d486");
    }

    /** Runs the main looper and waits for the app's threads until nothing new happens for a while. */
    public static void settle() {
        StandInServer server = running();
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        long seen = -1;
        while (quiet < 4 && System.currentTimeMillis() < deadline) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException exit) {
                continue; // the app called System.exit: ExitTrap has it
            }
            long now = RecordingWebView.events.size() * 100000L + (server == null ? 0 : server.requests.size());
            quiet = now == seen && !appThreadsBusy() ? quiet + 1 : 0;
            seen = now;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Whether a thread the app started (a new Thread or an executor's) is still working. */
    private static boolean appThreadsBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if ((name.startsWith("Thread-") || name.startsWith("pool-")) && thread.getState() != Thread.State.WAITING
                    && thread.getState() != Thread.State.TERMINATED) {
                return true;
            }
        }
        return false;
    }

    private static StandInServer running() {
        try {
            return StandInServer.start();
        } catch (Exception e) {
            return null;
        }
    }

    /** Calls a @JavascriptInterface method by name, the arguments converted to its parameter types. */
    public static void callJs(Object bridge, String method, String... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            // Matches on name and argument count only and ignores @JavascriptInterface, unlike a
            // WebView on API 17 and later, which exposes only annotated methods to the page.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    values[i] = type == int.class ? Integer.valueOf(args[i])
                            : type == double.class ? Double.valueOf(args[i]) : args[i];
                }
                m.setAccessible(true);
                m.invoke(bridge, values);
                return;
            }
        }
        throw new NoSuchMethodException(method + " with " + args.length + " arguments");
    }

    /** The game page's call of JObject.callAndroidFunction. */
    public static void gamePage(Activity activity, String json) throws Exception {
        WebView game = activity.findViewById(activity.getResources().getIdentifier("wb_main_game", "id", activity.getPackageName()));
        Object bridge = shadowOf(game).getJavascriptInterface("JObject");
        Method call = bridge.getClass().getMethod("callAndroidFunction", String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
    }

    /** The newest SDK web view, or null when none is open. */
    public static WebView sdkView() {
        List<WebView> views = RecordingWebView.sdkViews;
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /** The "android" interface of the newest SDK web view. */
    public static Object sdkPage() {
        return shadowOf(sdkView()).getJavascriptInterface("android");
    }

    public static AsideFloatView floatBall() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof AsideFloatView) {
                return (AsideFloatView) view;
            }
        }
        return null;
    }

    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    public static void shake(Context context, float acceleration) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{acceleration, acceleration, SensorManager.GRAVITY_EARTH}).build());
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Player {
        private final List<View> windows = new ArrayList<>();
        private int toasts;
        private AlertDialog dialog;
        private ShadowActivity.PermissionsRequest permissions;
        private ShadowActivity.PermissionsRequest lastRequest;
        private final List<ActivityController<? extends Activity>> ownActivities = new ArrayList<>();
        private final Map<String, Integer> shown = new HashMap<>();
        private final IDataLinkService dataLink = (IDataLinkService) GBCommonSDK.getService(IDataLinkService.class);
        private final IGameRoleService gameRole = (IGameRoleService) GBCommonSDK.getService(IGameRoleService.class);
        private int dataLinkReports;
        private int gameRoleReports;

        @Test
        public void play() throws Exception {
            StandInServer.start().listener = request -> System.out.println("  server   " + request);
            RecordingWebView.listener = event -> System.out.println("  " + (event.startsWith("page ") ? "to page  " + event.substring(5) : event));
            device();
            windows.addAll(WindowManagerGlobal.getInstance().getWindowViews());
            System.out.println("> start MainActivity");
            ExitTrap.install();
            try {
                play(Robolectric.buildActivity(MainActivity.class).setup());
            } finally {
                ExitTrap.remove();
            }
        }

        private void play(ActivityController<MainActivity> controller) throws Exception {
            report(controller.get());
            for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] words = line.trim().split(" ", 2);
                String rest = words.length > 1 ? words[1] : "";
                MainActivity activity = controller.get();
                switch (words[0]) {
                    case "js":
                        gamePage(activity, rest);
                        break;
                    case "page":
                        String[] parts = rest.split(" ", 2);
                        String[] args = parts.length > 1 ? parts[1].split(" (?=(?:[^']*'[^']*')*[^']*$)") : new String[0];
                        for (int i = 0; i < args.length; i++) {
                            args[i] = args[i].replaceAll("^'|'$", "");
                        }
                        if (parts[0].equals("sdk_recharge_success")) {
                            System.out.println("  refused: a payment is billing; only a test may report it paid");
                        } else if (sdkView() == null) {
                            System.out.println("  no sdk page is open");
                        } else {
                            callJs(sdkPage(), parts[0], args);
                        }
                        break;
                    case "link":
                        if (sdkView() == null) {
                            System.out.println("  no sdk page is open");
                        } else {
                            RecordingWebView.follow(sdkView(), rest);
                        }
                        break;
                    case "wait":
                        try {
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
                        } catch (SecurityException exit) {
                            // the app called System.exit: ExitTrap has it
                        }
                        break;
                    case "tap":
                        View view = activity.findViewById(activity.getResources().getIdentifier(rest, "id", activity.getPackageName()));
                        if (view == null) {
                            System.out.println("  no such view");
                        } else {
                            view.performClick();
                        }
                        break;
                    case "back":
                        activity.onBackPressed();
                        break;
                    case "dialog":
                        answer(activity, rest);
                        break;
                    case "tap-float":
                        AsideFloatView ball = floatBall();
                        if (ball == null) {
                            System.out.println("  no float ball is shown");
                            break;
                        }
                        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
                        touch(ball, MotionEvent.ACTION_UP, 10, 10);
                        break;
                    case "shake":
                        shake(activity, 40f);
                        break;
                    case "pause":
                        controller.pause();
                        break;
                    case "resume":
                        controller.resume();
                        break;
                    case "stop":
                        controller.stop();
                        break;
                    case "douyin":
                        IAwemeService douyin = (IAwemeService) GBCommonSDK.getService(IAwemeService.class);
                        douyin.setNextResponse(rest.equals("ok") ? new AuthResponse(AuthResponse.SUCCESS, "douyin-code-" + System.nanoTime(), null)
                                : rest.equals("cancel") ? new AuthResponse(AuthResponse.CANCEL, null, "cancel")
                                : new AuthResponse(-1, null, "授权失败"));
                        break;
                    default:
                        System.out.println("  unknown line");
                }
                report(activity);
            }
        }

        private void answer(MainActivity activity, String text) {
            if (permissions != null) {
                boolean grant = text.equals("允许");
                int[] results = new int[permissions.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                if (grant) {
                    shadowOf(activity.getApplication()).grantPermissions(permissions.requestedPermissions);
                }
                activity.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions, results);
                permissions = null;
                return;
            }
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog == null ? null : dialog.getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
            System.out.println("  no such button");
        }

        private void report(Activity activity) throws ClassNotFoundException {
            settle();
            for (String exit : ExitTrap.exits) {
                System.out.println("  app exit " + exit);
            }
            ExitTrap.exits.clear();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast    " + ShadowToast.getTextOfLatestToast());
            }
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                StringBuilder buttons = new StringBuilder();
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    Button button = latest.getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        buttons.append(" [").append(button.getText()).append("]");
                    }
                }
                System.out.println("  dialog   " + shadowOf(latest).getTitle() + ": " + shadowOf(latest).getMessage() + buttons);
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != lastRequest) {
                lastRequest = request;
                permissions = request;
                System.out.println("  dialog   permissions " + String.join(", ", request.requestedPermissions) + " [允许] [拒绝]");
            }
            startActivities(activity);
            List<View> now = WindowManagerGlobal.getInstance().getWindowViews();
            for (View view : now) {
                if (!windows.contains(view)) {
                    System.out.println("  window + " + view.getClass().getSimpleName());
                }
            }
            for (View view : windows) {
                if (!now.contains(view)) {
                    System.out.println("  window - " + view.getClass().getSimpleName());
                }
            }
            windows.clear();
            windows.addAll(now);
            for (String name : new String[]{"iv_last_splash", "rl_webview"}) {
                View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
                int visibility = view == null ? View.GONE : view.getVisibility();
                if (visibility != shown.getOrDefault(name, View.GONE)) {
                    System.out.println("  view " + (visibility == View.VISIBLE ? "+ " : "- ") + name);
                }
                shown.put(name, visibility);
            }
            dataLinkReports = printDouyin(dataLink.reports, dataLinkReports);
            gameRoleReports = printDouyin(gameRole.reports, gameRoleReports);
        }

        /** Prints the Douyin stand-in's reports made since the first seen ones. */
        private static int printDouyin(List<String> reports, int seen) {
            for (String report : reports.subList(seen, reports.size())) {
                System.out.println("  douyin   " + report);
            }
            return reports.size();
        }

        /** Android's part in starting activities: those of this app are created and run, others are printed. */
        private void startActivities(Activity activity) throws ClassNotFoundException {
            Intent intent;
            while ((intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
                ComponentName component = intent.getComponent();
                if (component != null && component.getPackageName().equals(activity.getPackageName())) {
                    Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                    ownActivities.add(Robolectric.buildActivity(type, intent).setup());
                    System.out.println("  activity + " + type.getSimpleName());
                } else {
                    System.out.println("  intent   " + intent);
                }
            }
            for (ActivityController<? extends Activity> own : new ArrayList<>(ownActivities)) {
                if (own.get().isFinishing()) {
                    own.pause().stop().destroy();
                    ownActivities.remove(own);
                    System.out.println("  activity - " + own.get().getClass().getSimpleName());
                }
            }
        }
    }
}

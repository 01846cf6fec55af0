package com.norriria.usrcck;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.login.LoginView;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.TempView;
import com.qk.plugin.js.shell.AppTest;
import com.qk.plugin.js.shell.run.RecordingWebView;
import com.qk.plugin.js.shell.run.Start;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Norriria SDK's windows, page bridge and requests, through BstProxyManager as NorriRiaManager joins it. */
public class BstProxyManagerTest extends AppTest {

    /**
     * The views the window manager has attached, including the SDK's overlay windows.
     */
    private List<View> windows() {
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    private boolean hasWindow(Class<?> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Status "false" skips the permission step, so init runs straight after the page reports it
     * has loaded.
     */
    private void initialised() throws Exception {
        launch();
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"false\"}}");
    }

    @Test
    public void initFailsWithTheServersMessageOrTheConnectionError() throws Exception {
        launch();
        NorriRiaManager.getInstance().onCreate(activity);
        ProxyAnswers answers = new ProxyAnswers();
        manager().setCallback(answers);
        BstConfig.APP_ID = "999";
        manager().initSDK(activity);
        Start.settle();
        BstConfig.DOMAIN = "http://127.0.0.1:1";
        manager().initSDK(activity);
        Start.settle();
        assertEquals("init false 应用不存在", answers.answers.get(0));
        assertTrue(answers.answers.get(1), answers.answers.get(1).matches("init false .*[Cc]onnect.*"));
        assertEquals(1, requests(server, "sdkinit").size());
    }

    @Test
    public void loginOpensTheLoginPageWithTheEngineFromInit() throws Exception {
        initialised();
        js("{\"action\":\"login\",\"data\":{}}");
        // engineid=1 comes from the init answer, not from the config.
        assertEquals("sdk load http://127.0.0.1:18080/sdk/login.aspx?appid=1001&engineid=1", events("sdk load").get(0));
        LoginView loginView = (LoginView) field(manager(), "loginView");
        assertTrue(windows().contains(loginView.getRootLayout()));

        // A link off the SDK domain is handed to another activity, and the login page keeps its
        // own URL.
        RecordingWebView.follow(loginView.getWebView(), "https://example.com/ad");
        Start.settle();
        assertEquals("https://example.com/ad", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals("http://127.0.0.1:18080/sdk/login.aspx?appid=1001&engineid=1", shadowOf(loginView.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void rechargeScriptEscapesQuotes() throws Exception {
        // The uid contains a single quote. The recharge script puts it inside a single-quoted JS
        // string, so it must come out as \'.
        loggedIn("it's");
        page("hide_sdk_loginwindow");
        js("{\"action\":\"pay\",\"data\":{\"roleInfo\":{},\"orderInfo\":{\"cpOrderNo\":\"c\",\"amount\":1}}}");
        assertTrue(events("sdk js JsShowRecharge(").get(0).startsWith("sdk js JsShowRecharge('it\\'s','1001', "));
    }

    @Test
    public void roleUploadFollowsTheLoginRedirectDomain() throws Exception {
        loggedIn("u1");
        String role = "{\"action\":\"updateRole\",\"data\":{\"serverId\":\"1\",\"userRoleId\":\"r1\"}}";
        js(role);
        // The first upload goes to the domain that served the login page.
        assertTrue(requests(server, "gamerole").get(0).startsWith("POST /controller/gamerole.ashx?action=uploadgameroleinfo appid=1001&uid=u1&roleplat=android&gamerole="));

        // A page on the same host keeps uploads flowing, so the count becomes 2. A login page on
        // port 1 moves the upload domain there, where nothing records it, so the count stays at 2.
        WebView login = RecordingWebView.sdkViews.get(0);
        RecordingWebView.follow(login, "http://127.0.0.1:18080/sdk/next.aspx");
        Start.settle();
        js(role);
        assertEquals(2, requests(server, "gamerole").size());
        RecordingWebView.follow(login, "http://127.0.0.1:1/sdk/login.aspx");
        Start.settle();
        js(role);
        assertEquals(2, requests(server, "gamerole").size());
    }

    @Test
    public void roleUploadBeforeLoginIsRefused() throws Exception {
        initialised();
        ProxyAnswers answers = new ProxyAnswers();
        manager().setCallback(answers);
        // Without a login, updateRole answers false with the please-log-in message.
        manager().updateRole(new ProxyRole());
        assertEquals("[updateRole false 请先登录]", answers.answers.toString());
    }

    @Test
    public void thirdPartyPayPageOpensAppLinksAndCloses() throws Exception {
        loggedIn("u1");
        page("open_sdk_rechargewindow", "http://127.0.0.1:18080/pay/third.aspx");
        WebView pay = RecordingWebView.sdkViews.get(RecordingWebView.sdkViews.size() - 1);
        assertTrue(windows().contains(pay));
        assertEquals("http://127.0.0.1:18080/pay/third.aspx", shadowOf(pay).getLastLoadedUrl());

        // Returning true keeps the WebView from loading the app scheme. The URL goes out as a
        // browsable intent instead.
        assertTrue(shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "weixin://wap/pay?prepayid=1"));
        Intent weixin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("weixin://wap/pay?prepayid=1", weixin.getDataString());
        assertTrue(weixin.hasCategory(Intent.CATEGORY_BROWSABLE));

        page("close_sdk_rechargewindow");
        assertFalse(windows().contains(pay));
    }

    @Test
    public void noticeOpensAndATapOutsideClosesIt() throws Exception {
        loggedIn("u1");
        // A relative path is resolved against the SDK domain, as the load event shows.
        page("notice", "/sdk/notice.aspx?id=3");
        assertEquals("sdk load http://127.0.0.1:18080/sdk/notice.aspx?id=3", last(events("sdk load")));
        WebView page = RecordingWebView.sdkViews.get(RecordingWebView.sdkViews.size() - 1);
        // The notice window is the page's parent view. A click on it outside the page closes it.
        View notice = (View) page.getParent();
        assertTrue(windows().contains(notice));
        RecordingWebView.follow(page, "https://example.com/news");
        Start.settle();
        assertEquals("https://example.com/news", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals("http://127.0.0.1:18080/sdk/notice.aspx?id=3", shadowOf(page).getLastLoadedUrl());
        notice.performClick();
        Start.settle();
        assertFalse(windows().contains(notice));
    }

    @Test
    public void tempOverlayShowsNowHidesAndComesBackOnItsSchedule() throws Exception {
        initialised();
        js("{\"action\":\"login\",\"data\":{}}");
        // "seconds":[5] brings the overlay back 5 seconds after login. Show "0" hides it at once.
        page("showTempView", "{\"show\":\"1\",\"url\":\"/sdk/temp.aspx\",\"seconds\":[5]}");
        assertTrue(hasWindow(TempView.class));
        assertEquals("sdk load http://127.0.0.1:18080/sdk/temp.aspx", last(events("sdk load")));
        page("showTempView", "{\"show\":\"0\"}");
        assertFalse(hasWindow(TempView.class));

        // Login success alone does not show it. It returns only once 5 seconds pass on the main
        // looper.
        page("sdk_login_success", "{\"uid\":\"u1\"}");
        assertFalse(hasWindow(TempView.class));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(hasWindow(TempView.class));
    }

    @Test
    public void customerServiceOpensTheServicePageAndWechatLinksGoToWechat() throws Exception {
        loggedIn("u1");
        page("hide_sdk_loginwindow");
        page("customerService");
        assertEquals("sdk js JsCustomerService()", last(events("sdk js")));
        LoginView loginView = (LoginView) field(manager(), "loginView");
        assertTrue(windows().contains(loginView.getRootLayout()));

        page("jumpWebview", "wechat://kefu123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kefu123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getPackageName());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof WebView);
    }

    @Test
    public void keyboardPadsTheLoginWindowAndResizesTheGame() throws Exception {
        initialised();
        js("{\"action\":\"login\",\"data\":{}}");
        View login = ((LoginView) field(manager(), "loginView")).getRootLayout();
        View game = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int height = login.getHeight();
        // A visible height 200 below the login root's height pads the login window by 200 at the
        // bottom. The game view instead gets its layout height set to the visible height.
        keyboard(login, height - 200);
        assertEquals(200, login.getPaddingBottom());
        keyboard(game, height - 200);
        assertEquals(height - 200, game.getLayoutParams().height);
        // With the full height visible again, the padding goes back to 0.
        keyboard(login, height);
        assertEquals(0, login.getPaddingBottom());
    }

    /** The soft keyboard leaves this much of the screen visible. */
    private static void keyboard(View view, int visibleHeight) {
        // The display height stands for the part of the screen left visible. A global layout pass
        // makes the listeners measure against it again.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        Start.settle();
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}

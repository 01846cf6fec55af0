package com.quicksdk.apiadapter.jiangxiqianhuan;

import android.app.AlertDialog;
import android.content.Intent;

import com.norriria.usrcck.BstSplashActivity;
import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.units.BstConfig;
import com.qk.plugin.js.shell.AppTest;
import com.qk.plugin.js.shell.run.RecordingWebView;
import com.qk.plugin.js.shell.run.Start;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.InitNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel's calls through the adapters, NorriRiaManager, the real BstProxyManager and the server stand-in. */
public class ChannelTest extends AppTest {
    /**
     * %s fills isCreateRole, so one template gives both a role update and a role creation.
     */
    private static final String ROLE = "{\"action\":\"updateRole\",\"data\":{\"isCreateRole\":%s,\"serverId\":\"1\",\"serverName\":\"S1\","
            + "\"userRoleId\":\"r1\",\"userRoleName\":\"Hero\",\"userRoleLevel\":\"10\"}}";
    private static final String PAY = "{\"action\":\"pay\",\"data\":{\"roleInfo\":{},\"orderInfo\":{\"serverId\":\"1\",\"userRoleId\":\"r1\","
            + "\"userRoleName\":\"Hero\",\"cpOrderNo\":\"cp-1\",\"goodsId\":\"g1\",\"productName\":\"gems\",\"count\":1,\"amount\":6}}}";
    /**
     * Every init answer in arrival order; a second init in the same test adds a second entry.
     */
    private final List<String> inits = new ArrayList<>();

    /**
     * Call after launch() and before init so the notifier is in place when init answers.
     */
    private void recordInit() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                inits.add("success");
            }

            @Override
            public void onFailed(String msg, String trace) {
                inits.add("failed");
            }
        });
    }

    @Test
    public void initAnswersTheInitNotifier() throws Exception {
        launch();
        recordInit();
        SdkAdapter.getInstance().init(activity);
        Start.settle();
        assertEquals("[success]", inits.toString());
        // A successful init goes on to start the splash activity.
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(BstSplashActivity.class.getName(), splash.getComponent().getClassName());

        launch();
        recordInit();
        NorriRiaManager.getInstance().onCreate(activity);
        // APP_ID is changed after onCreate; the init that follows fails. The earlier success stays
        // in the list, so two entries are expected.
        BstConfig.APP_ID = "999";
        SdkAdapter.getInstance().init(activity);
        Start.settle();
        assertEquals("[success, failed]", inits.toString());
    }

    @Test
    public void loginBeforeInitFails() throws Exception {
        launch();
        recordInit();
        NorriRiaManager.getInstance().onCreate(activity);
        // Nothing answers on port 1 here, so init fails.
        BstConfig.DOMAIN = "http://127.0.0.1:1";
        SdkAdapter.getInstance().init(activity);
        Start.settle();
        assertEquals("[failed]", inits.toString());

        // Login after a failed init answers loginNotify with status false, carrying the
        // not-initialised message.
        UserAdapter.getInstance().login(activity);
        Start.settle();
        JSONObject notify = lastToPage("loginNotify");
        assertFalse(notify.getBoolean("status"));
        assertTrue(notify.getString("message"), notify.getString("message").contains("未初始化"));
    }

    @Test
    public void loginPageResultReachesTheGame() throws Exception {
        loggedIn("u42");
        JSONObject notify = lastToPage("loginNotify");
        assertTrue(notify.getBoolean("status"));
        assertEquals("u42", notify.getString("uid"));
    }

    @Test
    public void logoutAndReloginReachTheGame() throws Exception {
        launch();
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"false\"}}");
        // Logout is answered with status true even when no one has logged in.
        js("{\"action\":\"logout\",\"data\":{}}");
        assertEquals("[{\"status\":true}]", toPage("logoutNotify").toString());
        // Cleared so the next counts of logoutNotify start from zero.
        RecordingWebView.clear();

        loggedIn("u42");
        js("{\"action\":\"logout\",\"data\":{}}");
        assertTrue(lastToPage("logoutNotify").getBoolean("status"));
        // A relogin from the page reports a second logout to the game.
        page("relogin");
        assertEquals(2, toPage("logoutNotify").size());
    }

    @Test
    public void roleIsUploadedOnlyAfterLoginWithItsEvent() throws Exception {
        launch();
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"false\"}}");
        js(String.format(ROLE, "false"));
        // No role is uploaded before login.
        assertTrue(requests(server, "gamerole").isEmpty());

        js("{\"action\":\"login\",\"data\":{}}");
        page("sdk_login_success", "{\"uid\":\"u7\"}");
        js(String.format(ROLE, "false"));
        js(String.format(ROLE, "false"));
        js(String.format(ROLE, "true"));
        List<String> uploads = requests(server, "gamerole");
        assertEquals(3, uploads.size());
        // The data is URL-encoded JSON: %22roleid%22%3A%22r1%22 is "roleid":"r1".
        assertTrue(uploads.get(0).contains("uid=u7") && uploads.get(0).contains("%22roleid%22%3A%22r1%22"));
        // Uploads for isCreateRole false, false, true carry eventname 1, 3, 2: a repeated update
        // reads as 3, a creation as 2.
        String[] events = {"1", "3", "2"};
        for (int i = 0; i < 3; i++) {
            assertTrue(uploads.get(i), uploads.get(i).contains("%22eventname%22%3A%22" + events[i] + "%22"));
        }
    }

    @Test
    public void payShowsTheRechargePageAndItsResultReachesTheGame() throws Exception {
        loggedIn("u42");
        page("hide_sdk_loginwindow");
        js(PAY);
        String script = events("sdk js JsShowRecharge(").get(0);
        // The arguments are the uid, '1001', a numeric timestamp and a 32-hex-digit sign, which
        // matches the MD5 that Payment formats with %032x.
        assertTrue(script, script.matches("sdk js JsShowRecharge\\('u42','1001', '\\d+','[0-9a-f]{32}',.*"));
        // The page reports cpOrderID 991, yet the game gets cp-1: cpOrderNo is taken from the pay
        // request, not from the page result.
        Start.callJs(Start.sdkPage(), "sdk_recharge_success",
                "{\"goodsID\":\"g1\",\"goodsName\":\"gems\",\"goodsdesc\":\"\",\"cpOrderID\":\"991\",\"count\":1,\"amount\":6}");
        Start.settle();
        JSONObject notify = lastToPage("payNotify");
        assertTrue(notify.getBoolean("status"));
        assertEquals("cp-1", notify.getString("cpOrderNo"));
    }

    @Test
    public void payChecksTheOrderIdAndReadsTimestampAndSign() throws Exception {
        loggedIn("u42");
        page("hide_sdk_loginwindow");
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-2");
        order.setAmount(1);
        GameRoleInfo role = new GameRoleInfo();
        // Order id 123 is refused with the order-failure message. 99123 is accepted.
        PayAdapter.getInstance().pay(activity, "123", "timestamp=1700000000&sign=ab%2Bc", order, role);
        Start.settle();
        assertEquals("msg:订单生成失败,trace:", lastToPage("payNotify").getString("message"));

        PayAdapter.getInstance().pay(activity, "99123", "timestamp=1700000000&sign=ab%2Bc", order, role);
        Start.settle();
        // timestamp and sign are read from the channel order id and URL-decoded, so ab%2Bc reaches
        // the page as ab+c.
        assertTrue(events("sdk js JsShowRecharge('u42','1001', '1700000000','ab+c',").size() == 1);
    }

    @Test
    public void backAsksThenExits() throws Exception {
        launch();
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"false\"}}");
        // Once the page has loaded, back opens a confirm dialog first. Its positive button exits,
        // sends exitNotify and finishes the activity.
        activity.onBackPressed();
        Start.settle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.settle();
        // ExitTrap records System.exit(0) instead of ending the test JVM.
        assertEquals("[System.exit(0)]", Start.ExitTrap.exits.toString());
        assertTrue(lastToPage("exitNotify").getBoolean("status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeInitEndsAtOnce() throws Exception {
        launch();
        // Before the page has loaded, back exits at once: no dialog is shown and no exitNotify is
        // sent.
        activity.onBackPressed();
        assertEquals("[System.exit(0)]", Start.ExitTrap.exits.toString());
        assertTrue(activity.isFinishing());
        assertTrue(toPage("exitNotify").isEmpty());
    }
}

package com.norriria.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.qk.plugin.js.shell.AppTest;
import com.qk.plugin.js.shell.run.Start;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ThirdProxyManager through a channel's subclass, with the real ProxyHttpHelp and the fx server stand-in. */
public class ThirdProxyManagerTest extends AppTest {
    private Channel channel;
    private ProxyAnswers answers;

    /** A third-party channel built on the SDK, as a caller writes one. */
    static class Channel extends ThirdProxyManager {
        /**
         * Records each pay call so tests can see that createOrder reached it.
         */
        final List<ProxyPay> paid = new ArrayList<>();

        @Override
        public void pay(ProxyRole role, ProxyPay pay) {
            paid.add(pay);
        }

        /**
         * The remaining channel hooks do nothing; only pay matters to these tests.
         */
        public void initSDK(Context context) {}
        public void onActivityStart() {}
        public void switchAccount() {}
        public void wxCustomerService() {}
        public boolean protocol() { return false; }
        public void showFloat(boolean isShow) {}
        public void onActivityResume() {}
        public void onActivityStop() {}
        public void onActivityRestart() {}
        public void onActivityPause() {}
        public void onActivityResult(int requestCode, int resultCode, Intent data) {}
        public boolean exit() { return false; }
        public void login() {}
        public void logout() {}
        public void payReport(double amount) {}
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    }

    @Before
    public void channel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new Channel();
        // App and activity creation run before setCallback, in the order a channel sees them in an
        // app.
        channel.onAppCreate(activity.getApplication());
        channel.onActivityCreate(activity);
        answers = new ProxyAnswers();
        channel.setCallback(answers);
    }

    private void login(String uid) throws Exception {
        channel.onLogin(true, new ProxyLoginInfo(uid, new JSONObject()), new ProxyError());
        // Lets the server check finish before the caller asserts.
        Start.settle();
    }

    private ProxyRole role(String roleId) {
        ProxyRole role = new ProxyRole();
        role.setRoleid(roleId);
        role.setServerid("s1");
        return role;
    }

    @Test
    public void channelLoginIsCheckedWithTheServer() throws Exception {
        login("sub1");
        // The server accepts sub1 and the answer carries fxsub1; the request includes fx_game_id
        // 2001.
        assertEquals("[login true fxsub1]", answers.answers.toString());
        assertTrue(requests(server, "action=login").get(0).contains("\"fx_game_id\":\"2001\""));

        // An empty uid still reaches the server and is refused, with a toast and a failed login.
        login("");
        assertEquals("账号校验失败", ShadowToast.getTextOfLatestToast());
        assertEquals("login false ", answers.answers.get(1));

        ProxyError error = new ProxyError();
        error.msg = "渠道登录失败";
        // A failed channel login is answered without a server request, so the count stays at 2.
        channel.onLogin(false, null, error);
        assertEquals("login false ", answers.answers.get(2));
        assertEquals(2, requests(server, "action=login").size());

        // An account change with an empty uid is refused the same way.
        channel.onChangeAccount(true, new ProxyLoginInfo("", new JSONObject()), new ProxyError());
        Start.settle();
        assertEquals("changeAccount false", answers.answers.get(3));
    }

    @Test
    public void roleUploadAnswersWithTheServersStatus() throws Exception {
        login("sub1");
        channel.onUpdateRole(true, role("r1"), new ProxyError());
        Start.settle();
        // An empty role id is answered as a failure with the server's message.
        channel.onUpdateRole(true, role(""), new ProxyError());
        Start.settle();
        assertEquals("[login true fxsub1, updateRole true ok, updateRole false 角色信息不完整]", answers.answers.toString());
    }

    @Test
    public void orderIsCreatedThenPaidOrRefusedWithARetry() throws Exception {
        login("sub1");
        ProxyPay pay = new ProxyPay();
        pay.setCp_order_id("cp-9");
        pay.setOrder_amount(6);
        // The order is created on the server first; only then is the channel's pay called.
        channel.createOrder(pay, role("r1"));
        Start.settle();
        assertEquals(1, channel.paid.size());
        // The server fills in an FX order id, a 32-character sign and a timestamp.
        assertTrue(pay.getFx_order_id().startsWith("FX") && pay.getSign().length() == 32 && !pay.getTimestamp().isEmpty());

        // Without an amount the order is refused; the positive button of the retry dialog sends
        // create_order again, making 3 requests in total.
        ProxyPay refused = new ProxyPay();
        refused.setCp_order_id("cp-10");
        channel.createOrder(refused, role("r1"));
        Start.settle();
        assertEquals("pay false", answers.answers.get(1));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订单金额错误", shadowOf(retry).getMessage());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertEquals(3, requests(server, "create_order").size());
    }

    @Test
    public void agreedProtocolIsSaved() {
        channel.onProtocol(true);
        assertEquals("[protocol true]", answers.answers.toString());
        // Agreement is stored as isProtocol in the norriria preferences.
        assertTrue(channel.getActivity().getSharedPreferences("norriria", Context.MODE_PRIVATE).getBoolean("isProtocol", false));
    }

    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }
}

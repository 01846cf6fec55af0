package com.norriria.usrcck.plugin;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGetDouYinAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.qk.plugin.js.shell.AppTest;
import com.qk.plugin.js.shell.run.Start;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Douyin (Xiaoshoubing) plugin, created from the manifest's NORRIRIA_PLUGINS, through BstProxyManager. */
public class XiaoshoubingTest extends AppTest {
    /**
     * Reports are cleared before each test so every test sees only its own.
     */
    private final IDataLinkService reports = (IDataLinkService) GBCommonSDK.getService(IDataLinkService.class);
    private final IAwemeService douyin = (IAwemeService) GBCommonSDK.getService(IAwemeService.class);

    @Before
    public void clearReports() {
        reports.reports.clear();
    }

    /**
     * Reads answer.get(0) straight after the call, so the callback must run synchronously;
     * otherwise this throws.
     */
    private String authInfo() {
        final List<String> answer = new ArrayList<>();
        douyin.getDouYinAuthInfoDelegate().getDouYinAuthInfo(new IGetDouYinAuthCallback() {
            @Override
            public void onSuccess(DouYinAuthInfo info) {
                answer.add(info.accessToken + " " + info.openId);
            }

            @Override
            public void onFailed(int code, String msg) {
                answer.add("failed " + msg);
            }
        });
        return answer.get(0);
    }

    private void loginPage() throws Exception {
        launch();
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"false\"}}");
        js("{\"action\":\"login\",\"data\":{}}");
    }

    @Test
    public void initActivatesThePlugin() throws Exception {
        loginPage();
        // Init alone reports only activation.
        assertEquals("[active]", reports.reports.toString());
    }

    @Test
    public void authorisedLoginIsCheckedAndHandedToTheLoginPage() throws Exception {
        loginPage();
        // The next authorisation yields code-1. The plugin sends it to the server as the token to
        // check.
        douyin.setNextResponse(new AuthResponse(AuthResponse.SUCCESS, "code-1", null));
        page("pluginLogin", "{\"plugin\":\"douyinxsb\"}");
        String check = requests(server, "pluginlogin").get(0);
        assertTrue(check, check.contains("\"token\":\"code-1\"") && check.contains("\"plugin\":\"douyinxsb\""));
        String script = events("sdk js douyinxsb.login_callback('").get(0);
        // The callback argument is JSON in single quotes with its double quotes escaped. It is cut
        // out and unescaped before parsing.
        JSONObject answer = new JSONObject(script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')).replace("\\\"", "\""));
        assertEquals("1", answer.getString("status"));
        assertEquals(answer.getString("douyinxsb_accesstoken") + " " + answer.getString("uid"), authInfo());

        js("{\"action\":\"logout\",\"data\":{}}");
        // Logout clears the auth info, so a later request fails.
        assertEquals("failed 获取授权信息失败", authInfo());
    }

    @Test
    public void cancelledAuthorisationFailsTheLogin() throws Exception {
        loginPage();
        douyin.setNextResponse(new AuthResponse(AuthResponse.CANCEL, null, "cancel"));
        page("pluginLogin", "{\"plugin\":\"douyinxsb\"}");
        JSONObject notify = lastToPage("loginNotify");
        assertFalse(notify.getBoolean("status"));
        assertTrue(notify.getString("message").contains("取消授权将无法进入游戏"));
        assertEquals("取消授权将无法进入游戏", ShadowToast.getTextOfLatestToast());
        // A cancelled authorisation never reaches the server.
        assertTrue(requests(server, "pluginlogin").isEmpty());
    }

    @Test
    public void loginRoleAndPayAreReported() throws Exception {
        loginPage();
        page("sdk_login_success", "{\"uid\":\"u9\"}");
        js("{\"action\":\"updateRole\",\"data\":{\"isCreateRole\":true,\"userRoleId\":\"r1\"}}");
        js("{\"action\":\"updateRole\",\"data\":{\"isCreateRole\":false,\"userRoleId\":\"r1\"}}");
        page("hide_sdk_loginwindow");
        js("{\"action\":\"pay\",\"data\":{\"roleInfo\":{},\"orderInfo\":{\"cpOrderNo\":\"cp-1\",\"amount\":6.5}}}");
        String paid = "{\"goodsID\":\"g1\",\"goodsName\":\"gems\",\"goodsdesc\":\"\",\"cpOrderID\":\"991\",\"count\":1,\"amount\":6.5}";
        Start.callJs(Start.sdkPage(), "sdk_recharge_success", paid);
        Start.callJs(Start.sdkPage(), "sdk_recharge_success", paid);
        Start.settle();
        // The first login reports register as well as login. isCreateRole true reports
        // roleRegister and false reports roleLogin. The pay report uses cpOrderID 991 and the
        // amount in hundredths: 6.5 × 100 = 650. The success message is sent twice but reported
        // once.
        assertEquals("[active, register u9, login u9, roleRegister u9 r1, roleLogin u9 r1, pay 991 650]", reports.reports.toString());
    }
}

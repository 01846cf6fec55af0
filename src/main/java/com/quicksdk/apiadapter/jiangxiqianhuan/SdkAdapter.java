/*
 * Starts the channel SDK and turns each of its asynchronous GCallback events into calls on the
 * framework's notifiers or on UserAdapter and PayAdapter. init must run first. It passes the
 * activity to the manager, then registers one callback object that routes init results here, login
 * and logout to UserAdapter, recharge results to PayAdapter, and the exit event to exitSuccessed.
 * exit only hands the back press to the channel, and its result comes through exit_app. The
 * webview, window and order-creation events are only logged.
 */
package com.quicksdk.apiadapter.jiangxiqianhuan;

import android.app.Activity;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.units.GCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAdapter implements ISdkAdapter {
	/**
	 * Never reassigned, so isShowExitDialog always returns true.
	 */
	private boolean channelHasExitDialog = true;

	@Override
	public void init(final Activity activity) {
		ChannelLog.w("init");

		try {
			// Runs before init; a throw from either call is reported under ExNode.INIT and sent to
			// initFailed.
			NorriRiaManager.getInstance().onCreate(activity);
			// Fetched once and captured by the callback, so every event reaches the same instances
			// that getInstance returns elsewhere.
			final UserAdapter userAdapter = UserAdapter.getInstance();
			final PayAdapter payAdapter = PayAdapter.getInstance();
			NorriRiaManager.getInstance().init(activity, new GCallback() {

				@Override
				public void sdk_init_success() {
					ChannelLog.w("GCallback.sdk_init_success");
					initSuccessed();
				}

				@Override
				public void sdk_init_fail() {
					ChannelLog.e("GCallback.sdk_init_fail");
					initFailed("");
				}

				@Override
				public void sdk_login_success(String jsonStr) {

					// 解析失败时沿用原始字符串
					String uid = jsonStr;
					try {
						// Example: {"uid":"1001"} gives "1001"; text that is not JSON, or has no
						// uid key, stays the user id unchanged.
						uid = new JSONObject(jsonStr).getString("uid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ChannelLog.w("GCallback.sdk_login_success uid=" + uid);

					Activity currentActivity = ActivityAdapter.getInstance()
							.getCurrentActivity();
					// Falls back to the activity given to init when no current activity is
					// tracked.
					if (currentActivity == null){
						currentActivity = activity;
					}
					// Name and token are passed as empty strings; only the uid goes on to the
					// framework login.
					userAdapter.loginSuccessed(currentActivity, uid, "", "");
				}

				@Override
				public void sdk_login_fail(int flag, String desc) {
					ChannelLog.e("GCallback.sdk_login_fail code=" + flag
							+ " reason=" + desc);
					userAdapter.loginFailed("code : " + flag + "\tmsg : "
							+ desc);
				}

				@Override
				public void sdk_logout() {
					// A plain logout and a relogin request both end here, clearing the user and
					// reporting logout success.
					userAdapter.logoutSuccessed();
				}

				@Override
				public void sdk_recharge_success(String content) {
					ChannelLog.w("GCallback.sdk_recharge_success " + content);
					payAdapter.paySuccessed();
				}

				@Override
				public void sdk_recharge_fail(int flag, String desc) {
					ChannelLog.e("GCallback.sdk_recharge_fail code=" + flag
							+ " reason=" + desc);
					// Code and text are joined, e.g. flag 2 and "closed" give "code : 2\tmsg :
					// closed".
					payAdapter.payFailed("code : " + flag + "\tmsg : " + desc);
				}

				@Override
				public void show_sdk_webview() {
					// Only logged; this and the following UI events change no state.
					ChannelLog.d("show_sdk_webview");
				}

				@Override
				public void show_sdk_webview_width(int width) {
					ChannelLog.d("show_sdk_webview_width=" + width);

				}

				@Override
				public void js_create_order_success_callback(
						String cpOrderIdStr) {
					ChannelLog.d("js_create_order_success_callback="
							+ cpOrderIdStr);
				}

				@Override
				public void close_sdk_rechargewindow() {
					ChannelLog.d("close_sdk_rechargewindow");
				}
				@Override
				public void hide_sdk_loginwindow() {
					ChannelLog.d("hide_sdk_loginwindow");
				}
				@Override
				public void show_float_view(String userid) {
					ChannelLog.d("show_float_view=" + userid);
				}

				@Override
				public void exit_app() {
					// Reports exit success to the framework's exit notifier.
					exitSuccessed();
				}

				@Override
				public void relogin() {
					userAdapter.logoutSuccessed();
				}

			});
			ChannelLog.w("NorriRiaManager.init() invoked, waiting GCallback");
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	@Override
	public void exit(Activity activity) {
        ChannelLog.w("exit");

        try {
            // Sends no notification itself; success comes later through exit_app.
            NorriRiaManager.getInstance().onBackPressed();
		} catch (Exception e){
			ExCollector.reportError(e, ExNode.EXIT);
			ChannelLog.e("exit ex " + e);
			// If the channel call throws, the exit is still reported as successful rather than
			// failed.
			exitSuccessed();
		}
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	@Override
	public boolean isShowExitDialog() {
		return channelHasExitDialog;
	}

	@Override
	public String getSdkSubVersion() {
		return "1";
	}

	@Override
	public String getChannelSdkVersion() {
		return "4.8.0";
	}

	public void initSuccessed() {
        ChannelLog.w("init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    public void initFailed(Throwable e) {
        ChannelLog.e("init failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void initFailed(String msg) {
    	ChannelLog.e("init failed:" + msg);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    public void exitSuccessed() {
        ChannelLog.w("exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    public void exitFailed(Throwable e) {
        ChannelLog.e("exit failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void exitFailed(String msg) {
        ChannelLog.e("exit failed :" + msg);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    /**
     * Writes the full stack trace into a string so that it goes into the channel log as one entry
     * between two marker lines.
     */
    public static void printThrowableInfo(Throwable e) {
        ChannelLog.e("====printThrowableInfo begin====");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        ChannelLog.e(sw.toString());
        ChannelLog.e("====printThrowableInfo end====");

    }

    /**
     * 静态内部类单例
     */
    private static class AdapterHolder {
        /**
         * Built once through class loading on the first getInstance call.
         */
        private static SdkAdapter adapter = new SdkAdapter();
    }

    /**
     * 单例模式
     * @return SdkAdapter
     */
    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}

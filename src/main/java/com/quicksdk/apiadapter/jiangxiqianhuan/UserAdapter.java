/*
 * Handles account login, logout, role reporting and account-switch results for the channel, and
 * keeps the current UserInfo. login and logout only call into the channel, and results come back
 * through SdkAdapter's callback into loginSuccessed, loginFailed or logoutSuccessed. A successful
 * login builds a UserInfo and hands it, with the login notifier, to Connect.login; logout clears
 * it. setGameRoleInfo copies the role fields into the channel's model and tags each report with an
 * event name chosen by the enterGame flag, which login raises.
 */
package com.quicksdk.apiadapter.jiangxiqianhuan;

import android.app.Activity;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.model.GameRoleData;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

/**
 * 用户管理，账号的登录登出，角色信息，切换账号
 */
public class UserAdapter implements IUserAdapter {

	/**
	 * 用户信息
	 */
	private UserInfo userInfo = null;
	// 登录后首次上报角色信息时作为进入游戏事件
	private boolean enterGame = false;

	@Override
	public void login(Activity activity) {
		ChannelLog.w("login");
		try {
			// Set before the login UI opens, so the first non-update role report after this login
			// is sent as event "1".
			enterGame = true;
			NorriRiaManager.getInstance().SdkShowLogin();
		} catch (Exception e){
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	@Override
	public void logout(Activity activity) {
		ChannelLog.w("logout");
		try {
			NorriRiaManager.getInstance().SdkLogout();
		} catch (Exception e){
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}

	}

	@Override
	public void setGameRoleInfo(Activity activity,
								GameRoleInfo gameRoleInfo, boolean isUpdate) {
		ChannelLog.i("setGameRoleInfo");
			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
			// Same field copy as in PayAdapter.pay, which tags its own report with "4".
			GameRoleData data = new GameRoleData();
			// 游戏服务器区ID
			data.setServerId(gameRoleInfo.getServerID());
			// 游戏服务器名称
			data.setServerName(gameRoleInfo.getServerName());
			// 角色Id
			data.setRoleId(gameRoleInfo.getGameRoleID());
			// 角色呢称
			data.setRoleName(gameRoleInfo.getGameRoleName());
			// 角色等级
			data.setRoleLevel(gameRoleInfo.getGameRoleLevel());
			// 角色当前货币
			data.setRoleBalance(gameRoleInfo.getGameBalance());

			// 角色所属工会ID
			data.setPartyRoleId(gameRoleInfo.getPartyId());
			// 角色战力
			data.setRolePower(gameRoleInfo.getGameRolePower());
			// VIP等级
			data.setVipLevel(gameRoleInfo.getVipLevel());
			// 角色性别
			data.setRoleGender(gameRoleInfo.getGameRoleGender());

			// PartyName:公会名
			data.setPartyName(gameRoleInfo.getPartyName());
			// 职业ID
			data.setProfessionId(gameRoleInfo.getProfessionId());
			// 职业类型
			data.setProfession(gameRoleInfo.getProfession());

			data.setFriendList(gameRoleInfo.getFriendlist());
			// 事件名称：更新为 "2"，登录后首次为 "1"，其余为 "3"
			String eventName = "";
			// e.g. after login, setGameRoleInfo(false) sends "1" and a second call sends "3"; any
			// call with isUpdate true sends "2" and leaves the flag unchanged.
			if (isUpdate) {
				eventName = "2";
			} else {
				if (enterGame) {
					enterGame =false;
					eventName = "1";
				} else {
					eventName = "3";
				}
			}

			data.setEventName(eventName);
			NorriRiaManager.getInstance().SdkUploadGameRoleInfo(data);
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	//登录成功回调
	public void loginSuccessed(Activity activity, String channelUserId, String userName, String token) {
		ChannelLog.w("login successed uid=" + channelUserId);
		// A fresh object each time, so a reference kept from an earlier login still holds the old
		// values.
		userInfo = new UserInfo();
		userInfo.setUID(channelUserId);
		userInfo.setUserName(userName);
		userInfo.setToken(token);


		// Further processing and the login notifier go through Connect; this method notifies
		// nothing itself.
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
	}

	public void loginFailed(Throwable e) {
		ChannelLog.e("login failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(),"");
		}
	}

	public void loginFailed(String msg) {
		ChannelLog.e("login failed content：" + msg);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	public void loginCanceled() {
		ChannelLog.w("login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}


	public void switchAccountSuccessed(Activity activity, String channelUserId, String userName, String token) {
		ChannelLog.w("switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(channelUserId);
		userInfo.setUserName(userName);
		userInfo.setToken(token);

		// Same as loginSuccessed, but the result goes to the switch-account notifier.
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
	}

	public void switchAccountFailed(String msg) {
		ChannelLog.e("switchAccount failed content：" + msg);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	public void switchAccountCanceled() {
		ChannelLog.w("switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}


	public void logoutSuccessed() {
		ChannelLog.w("logout successed");
		// From here on getUserInfo returns null until the next successful login.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	public void logoutFailed(Throwable e) {
		ChannelLog.e("logout failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void logoutFailed(String msg) {
		ChannelLog.e("logout failed content：" + msg);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}


	/**
	 * 静态内部类单例
	 */
	private static class AdapterHolder {
		/**
		 * Built once through class loading on the first getInstance call.
		 */
		private static UserAdapter adapter = new UserAdapter();
	}

	/**
	 * 单例模式
	 * @return UserAdapter
	 */
	public static UserAdapter getInstance() {
		return AdapterHolder.adapter;
	}


	@Override
	public void silenceLogin(Activity activity) {
    }


}

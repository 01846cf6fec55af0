/*
 * Checks a role-info object for five required text fields and logs an error for each null or empty
 * one; it only logs, never throws and returns nothing.
 */
package com.quicksdk.apiadapter.jiangxiqianhuan;

import android.text.TextUtils;

import com.quicksdk.entity.GameRoleInfo;

/**
 * 检查角色信息的必填字段
 */
public class CheckGameRoleInfo {

	public static void setGameRoleInfo(GameRoleInfo info) {
		if (info == null) {
			ChannelLog.e("GameRoleInfo is null");
			return;
		}
		check("serverID", info.getServerID());
		check("serverName", info.getServerName());
		check("gameRoleID", info.getGameRoleID());
		check("gameRoleName", info.getGameRoleName());
		check("gameRoleLevel", info.getGameRoleLevel());
	}

	private static void check(String name, String value) {
		if (TextUtils.isEmpty(value)) {
			ChannelLog.e("GameRoleInfo." + name + " is empty");
		}
	}
}

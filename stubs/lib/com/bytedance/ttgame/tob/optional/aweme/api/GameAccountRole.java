/* Stand-in for the Douyin game SDK (com.bytedance.ttgame.tob), which no registry serves: a plain sign-in and data-report service with only the members this project calls. */
package com.bytedance.ttgame.tob.optional.aweme.api;

import org.json.JSONObject;

public class GameAccountRole {
    public final String roleId;
    public final String roleName;
    public final String roleLevel;
    public final String serverId;
    public final String serverName;
    public final String avatarUrl;
    public final JSONObject extra;

    public GameAccountRole(String roleId, String roleName, String roleLevel, String serverId, String serverName,
                           String avatarUrl, JSONObject extra) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.avatarUrl = avatarUrl;
        this.extra = extra;
    }
}

/* Stand-in for the Douyin game SDK (com.bytedance.ttgame.tob), which no registry serves: a plain sign-in and data-report service with only the members this project calls. */
package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult;

import java.util.ArrayList;
import java.util.List;

/** The role-report service: records each report it is given. */
public class IGameRoleService {
    public final List<String> reports = new ArrayList<>();

    public void reportGameRole(String uid, GameAccountRole role, IGameRoleReportResult result) {
        reports.add("role " + uid + " " + role.roleId + " " + role.roleName + " " + role.roleLevel);
        result.onSuccess();
    }
}

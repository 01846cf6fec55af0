/* Stand-in for the Douyin game SDK (com.bytedance.ttgame.tob), which no registry serves: a plain sign-in and data-report service with only the members this project calls. */
package com.bytedance.ttgame.tob.optional.datalink.api;

import java.util.ArrayList;
import java.util.List;

/** The data-report service: records each report it is given. */
public class IDataLinkService {
    public final List<String> reports = new ArrayList<>();

    private boolean report(String report) {
        reports.add(report);
        return true;
    }

    public boolean onGameActive() {
        return report("active");
    }

    public boolean onAccountRegister(String uid) {
        return report("register " + uid);
    }

    public boolean onAccountLogin(String uid, long time) {
        return report("login " + uid);
    }

    public boolean onRoleRegister(String uid, String roleId) {
        return report("roleRegister " + uid + " " + roleId);
    }

    public boolean onRoleLogin(String uid, String roleId, long time) {
        return report("roleLogin " + uid + " " + roleId);
    }

    public boolean onPay(String uid, String roleId, String orderId, long priceCents, String goodsId,
                         String goodsName, String goodsDesc) {
        return report("pay " + orderId + " " + priceCents);
    }
}

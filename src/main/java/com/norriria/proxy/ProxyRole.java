/*
 * Holds one game role's details as plain strings set through setters, and serializes them into a
 * JSON object string from toString. Getters for balance, VIP level, power and level substitute a
 * default when the stored value is null or empty. toString reads through those getters, so the
 * JSON carries those defaults rather than the raw fields.
 */
package com.norriria.proxy;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 角色类
 */
public class ProxyRole {
    private String serverid;// :"游戏角色所在服编号"
    private String servername;// :"游戏角色所在服名称"
    private String roleid;// :"角色ID"
    private String rolename;// :"角色名"
    private String rolebalance;// :"角色拥有的代金券（游戏币）"
    private String viplevel;// :"角色拥有的VIP等级，为空时取0"
    /**
     * Stored as given; getRolelevel reports "1" when this is null or empty, unlike the "0" default
     * of the other numeric fields.
     */
    private String rolelevel;// :"角色等级"

    private String partyid;//帮派编号
    private String partyname;//帮派名称
    private String rolegender;//角色性别
    private String rolepower;//角色战力，为空时取0
    private String partyroleid;//角色职位编号
    private String partyrolename;//角色职位名称
    private String professionid;//角色职业编号
    private String profession;//角色职业名称
    private String friendlist;//角色好友关系列表

    /**
     * Not defaulted; serialized under the "eventname" key like the other plain fields.
     */
    private String eventname;//上报事件

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolebalance() {
        // Null or "" becomes "0"; any other text, including whitespace or non-numeric text, passes
        // through unchanged.
        return fmtNull(rolebalance,"0");
    }

    public void setRolebalance(String rolebalance) {
        this.rolebalance = rolebalance;
    }

    public String getViplevel() {
        return fmtNull(viplevel,"0");
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public String getRolelevel() {
        // Default is "1", so an unset level is reported as level 1 rather than 0.
        return fmtNull(rolelevel,"1");
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }


    public String getPartyid() {
        return partyid;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getRolegender() {
        return rolegender;
    }

    public void setRolegender(String rolegender) {
        this.rolegender = rolegender;
    }

    public String getRolepower() {
        return fmtNull(rolepower,"0");
    }

    public void setRolepower(String rolepower) {
        this.rolepower = rolepower;
    }

    public String getPartyroleid() {
        return partyroleid;
    }

    public void setPartyroleid(String partyroleid) {
        this.partyroleid = partyroleid;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public String getProfessionid() {
        return professionid;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getFriendlist() {
        return friendlist;
    }

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }

    /**
     * TextUtils.isEmpty treats both null and the zero-length string as empty, returning d for
     * either; a value of " " is not empty and is returned as is.
     */
    private String fmtNull(String value, String d) {
        if (TextUtils.isEmpty(value)) {
            return d;
        }
        return value;
    }

    @Override
    public String toString() {
        try {
            // Keys match the field names. Getters without a default may return null, and Android's
            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the output instead of appearing as null.
            JSONObject object = new JSONObject();
            object.put("serverid",getServerid());
            object.put("servername",getServername());
            object.put("roleid",getRoleid());
            object.put("rolename",getRolename());
            object.put("rolebalance", getRolebalance());
            object.put("viplevel", getViplevel());
            object.put("rolelevel", getRolelevel());

            object.put("partyid", getPartyid());
            object.put("partyname", getPartyname());
            object.put("rolegender", getRolegender());
            object.put("rolepower", getRolepower());
            object.put("partyroleid", getPartyroleid());
            object.put("partyrolename", getPartyrolename());
            object.put("professionid", getProfessionid());
            object.put("profession", getProfession());
            object.put("friendlist", getFriendlist());
            object.put("eventname", getEventname());
            // Example: with only roleid set to "42", the JSON holds roleid "42", rolebalance "0",
            // viplevel "0", rolelevel "1" and rolepower "0", and no other keys.
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if building the JSON threw; falls back to Object's class-name-and-hash
        // form, so callers can't rely on always getting JSON.
        return super.toString();
    }
}

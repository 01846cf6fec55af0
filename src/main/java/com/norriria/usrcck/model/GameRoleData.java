/*
 * Mutable holder for the game's role details, all stored as strings. NorriRiaManager.toProxyRole
 * copies each field into a ProxyRole, and UserInfoCenter can keep one as the current role. Each
 * getter returns null until its setter runs.
 */
package com.norriria.usrcck.model;

/**
 * 游戏角色信息
 */
public class GameRoleData {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Numbers such as level, balance and power are kept as text and forwarded without parsing.
     */
    private String roleLevel;
    private String roleBalance;
    /**
     * Copied into the proxy role's party id, not a role id.
     */
    private String partyRoleId;
    private String rolePower;
    private String vipLevel;
    private String roleGender;
    private String partyName;
    private String professionId;
    private String profession;
    /**
     * A single string, passed on to ProxyRole unchanged.
     */
    private String friendList;
    private String eventName;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getFriendList() {
        return friendList;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}

/*
 * Role report with public fields and chained setters that return this. XTSdkApi.onUpRole sends
 * only the event name, roleId, roleName, roleLevel and serverId. The other fields reach the
 * listener with the result but never reach the server. uploadType must be set before the upload,
 * because its enum name is what is sent as the event; for example, Event.levelUp goes out as
 * "levelUp".
 */
package com.tordania.xtsdk.bean;

/**
 * A role report sent to the SDK server; uploadType tells a new role from a level-up.
 */
public class XTSdkRole {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
    public String balance;
    public String partyName;
    public String roleVip;
    public String fightingCapacity;
    public String reincarnation;
    public String profession;
    public Gender sex;
    public Event uploadType;

    public XTSdkRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public XTSdkRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public XTSdkRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public XTSdkRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public XTSdkRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public XTSdkRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public XTSdkRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public XTSdkRole setRoleVip(String roleVip) {
        this.roleVip = roleVip;
        return this;
    }

    public XTSdkRole setFightingCapacity(String fightingCapacity) {
        this.fightingCapacity = fightingCapacity;
        return this;
    }

    public XTSdkRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    public XTSdkRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public XTSdkRole setSex(Gender sex) {
        this.sex = sex;
        return this;
    }

    public XTSdkRole setUploadType(Event uploadType) {
        this.uploadType = uploadType;
        return this;
    }

    /**
     * Has a single value, so any sex set on a role can only be unknown.
     */
    public enum Gender {
        unknown
    }

    /**
     * Constant names are sent as they stand, so renaming one changes what the server receives.
     */
    public enum Event {
        create, levelUp
    }
}

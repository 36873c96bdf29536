/*
 * Plain role data in public fields; level, balance and VIP level are text, and roleEvent is an int
 * code.
 */
package com.ql.sdk.bean;

/**
 * The game's role as the aggregator reports it. roleEvent 1 is a new role.
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleBalance;
    public String serverId;
    public String serverName;
    public String partyName;
    public String vipLevel;
    public int roleEvent;
}

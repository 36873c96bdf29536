/*
 * Plain order data in public fields; the price, role and server details all arrive as text.
 */
package com.ql.sdk.listener;

/**
 * An order from the game. money is the price in yuan as text, e.g. "19.99".
 */
public class PayParam {
    public String money;
    public String attach;
    public String productName;
    public String roleId;
    public String roleName;
    public String serverid;
    public String serverName;
}

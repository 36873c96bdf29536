/*
 * Order data with public fields and chained setters, each returning this so that an order can be
 * built in one expression. XTSdkApi.onPay sends extInfo, productId, product, productPrice, roleId
 * and serverId. roleName and serverName only go back to the listener with the result.
 */
package com.tordania.xtsdk.bean;

/**
 * An order sent to the SDK server. productPrice is in cents.
 */
public class XTSdkPay {
    public String extInfo;
    public String productId;
    public String product;
    public String productPrice;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;

    public XTSdkPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public XTSdkPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public XTSdkPay setProduct(String product) {
        this.product = product;
        return this;
    }

    /**
     * Takes cents as text, so a price of 19.99 yuan is passed as "1999".
     */
    public XTSdkPay setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    public XTSdkPay setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public XTSdkPay setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public XTSdkPay setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public XTSdkPay setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }
}

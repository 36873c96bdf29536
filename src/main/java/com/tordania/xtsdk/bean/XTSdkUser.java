/*
 * Carries the openId and token to the game in onLoginFinished. The setters return this for
 * chaining. TrumpetStep fills the openId from the sub-account, not from the account.
 */
package com.tordania.xtsdk.bean;

/**
 * The logged-in player as the game sees it: the sub-account's openId and the session token.
 */
public class XTSdkUser {
    private String openId;
    private String token;

    public String getOpenId() {
        return openId;
    }

    public XTSdkUser setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getToken() {
        return token;
    }

    public XTSdkUser setToken(String token) {
        this.token = token;
        return this;
    }
}

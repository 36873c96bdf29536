/*
 * Carries a login outcome to OnLoginCallback.onLoginSuccess in public fields.
 */
package com.ql.sdk.listener;

/**
 * A login's outcome for the game: username carries the openId, code 1 is success.
 */
public class LoginResultParam {
    public String username;
    public String token;
    public String msg;
    public int code;
}

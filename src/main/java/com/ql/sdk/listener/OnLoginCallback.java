/*
 * Receives the result of a login started with a callback.
 */
package com.ql.sdk.listener;

public interface OnLoginCallback {
    void onLoginSuccess(LoginResultParam param);
}

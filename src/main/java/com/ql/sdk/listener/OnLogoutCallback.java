/*
 * Gets onSuccess, with no details, when a logout succeeds.
 */
package com.ql.sdk.listener;

public interface OnLogoutCallback {
    void onSuccess();
}

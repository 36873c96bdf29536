/*
 * Reports a payment's end as success or error, each with a code and message.
 */
package com.ql.sdk.listener;

public interface OnPayCallback {
    void paySuccess(int code, String msg);

    void payError(int code, String msg);
}

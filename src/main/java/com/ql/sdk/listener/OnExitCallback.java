/*
 * A marker interface with no methods that exit requests take along.
 */
package com.ql.sdk.listener;

public interface OnExitCallback {
}

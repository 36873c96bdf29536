/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.qilin.sdk.util;

import android.util.Log;

public class MgLog {
    private static final String TAG = "MgLog";

    public static void msg(String msg) {
        Log.d(TAG, msg);
    }
}

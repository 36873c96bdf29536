/*
 * Turns the configured protocol address into a per-app page address and opens ProtocolDialog on
 * it. showProtocolDialog reads ProtocolUrl from QdPlatInfo, adds appid and ditch as query
 * parameters and passes the result to showProtocolDialog4CustomUrl, which callers with a ready
 * address can use directly.
 */
package com.obvifen.channel.utils;

import android.app.Activity;
import android.net.Uri;

import com.obvifen.commonsdk.QdPlatInfo;

public class ComLoginHelper {
    private static final ComLoginHelper INSTANCE = new ComLoginHelper();

    public static ComLoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the protocol page at the platform info's ProtocolUrl for this app and ditch.
     */
    public void showProtocolDialog(Activity activity, String appid, String ditch, ProtocolDialog.IProtocolDialogCallback callback) {
        // appendQueryParameter encodes both values and keeps any query the configured address
        // already carries.
        String url = Uri.parse(QdPlatInfo.getInstance(activity).getPlatInfoValue("ProtocolUrl")).buildUpon()
                .appendQueryParameter("appid", appid).appendQueryParameter("ditch", ditch).toString();
        showProtocolDialog4CustomUrl(activity, url, callback);
    }

    public void showProtocolDialog4CustomUrl(Activity activity, String url, ProtocolDialog.IProtocolDialogCallback callback) {
        new ProtocolDialog(activity, url, callback).show();
    }
}

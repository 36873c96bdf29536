/*
 * Declares what a channel adapter must do for the aggregator: forward activity and application
 * lifecycle events, and run login, logout, pay, role reporting, verification lookup and exit. The
 * lifecycle methods carry the names of the Activity callbacks they stand for. Jobs that finish
 * later answer through the listener passed with each call. setUserLogoutCallback is the exception:
 * it takes its listener on its own rather than with a job.
 */
package com.ql.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ql.sdk.bean.RoleInfo;
import com.ql.sdk.listener.OnExitCallback;
import com.ql.sdk.listener.OnLoginCallback;
import com.ql.sdk.listener.OnLogoutCallback;
import com.ql.sdk.listener.OnPayCallback;
import com.ql.sdk.listener.OnUploadCallback;
import com.ql.sdk.listener.OnVerifiedInfoCallback;
import com.ql.sdk.listener.PayParam;

import org.json.JSONObject;

/**
 * What the aggregator calls on a channel adapter: the game's lifecycle and the account, pay and
 * role jobs.
 */
public interface QILINSDKImpl {

    void onCreate(Context activity);

    void initApplication(Context context);

    void attachBaseContext(Activity activity, Context context);

    void login(Context context, boolean isChangeAccount);

    /**
     * Unlike the overload above, this one hands the adapter a callback for the login result.
     */
    void login(Context context, boolean isChangeAccount, OnLoginCallback onLoginCallback);

    void onResume(Context context);

    void logout(Context context);

    void exit(Context context, OnExitCallback exitCallback);

    void onStart(Context context);

    void onStop(Context context);

    void onRestart(Context context);

    void onPause(Context context);

    void onDestroy(Context context);

    JSONObject getExtJson();

    void pay(Context context, PayParam payParam, OnPayCallback onPayCallback);

    void updateGameRoleData(Context context, RoleInfo roleInfo, OnUploadCallback onUploadCallback);

    void getVerifiedInfo(Context context, OnVerifiedInfoCallback onVerifiedInfoCallback);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onBackPressed(Context context);

    void setUserLogoutCallback(OnLogoutCallback onLogoutCallback);

    void onNewIntent(Context context, Intent intent);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}

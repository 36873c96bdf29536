/*
 * Stand-in for the host game's main activity, which loads the adapter: it starts the SDK, asks
 * for a login and logs what the callbacks report.
 */
package com.ql.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ql.sdk.xingmainew.QILINSDK;

public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";
    public final QILINSDK sdk = new QILINSDK();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.initApplication(getApplication());
        sdk.onCreate(this);
        sdk.login(this, false, param -> Log.d(TAG, "login: code=" + param.code + " openId=" + param.username + " " + param.msg));
    }

    @Override
    public void onBackPressed() {
        sdk.onBackPressed(this);
    }
}

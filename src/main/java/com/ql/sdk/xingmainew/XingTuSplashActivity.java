/*
 * Splash screen that shows the SDK's protocol and then either opens a game activity named in this
 * activity's own manifest metadata or ends the process. onCreate registers the SDK event listener
 * and only afterwards calls showProtocol, whose result arrives in onProtocolEnd. That is the only
 * callback with a body; the others are empty.
 */
package com.ql.sdk.xingmainew;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.event.XTEventListener;

public class XingTuSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XTSdkApi.getInstance().setEventListener(new XTEventListener() {
            @Override
            public void onInitFinished(XTSdkState state) {

            }

            @Override
            public void onLoginFinished(XTSdkState state, XTSdkUser user) {

            }

            @Override
            public void onLogoutFinished(XTSdkState state) {

            }

            @Override
            public void onPayFinished(XTSdkState state, XTSdkPay pay) {

            }

            @Override
            public void onUpRoleFinished(XTSdkState state, XTSdkRole role) {

            }

            @Override
            public void onExitFinished(XTSdkState state) {

            }

            @Override
            public void onProtocolEnd(XTSdkState state) {
                // Only a success code continues to the game; cancel and error both end the process
                // with status 1.
                if (state.code == XTSdkState.Code.success) {
                    goGameActivity();
                } else {
                    System.exit(1);
                }
            }
        });
        XTSdkApi.getInstance().showProtocol();
    }

    private void goGameActivity() {
        try {
            PackageManager pm = getPackageManager();
            // Reads the meta-data declared on this activity's own manifest entry, not the
            // application's.
            ActivityInfo info = pm.getActivityInfo(
                    getComponentName(), PackageManager.GET_META_DATA);
            // The OLD_GAME_MAIN_ACTIVITY value must be a fully qualified class name that
            // Class.forName can load.
            String classname = info.metaData.getString("OLD_GAME_MAIN_ACTIVITY");
            Class<?> aClass = Class.forName(classname);
            startActivity(new Intent(this, aClass));
            // finish removes the splash from the back stack, so Back from the game does not return
            // here.
            finish();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            // Both checked lookup failures are rethrown unchecked, so a bad class name crashes the
            // launch instead of leaving the splash on screen.
            throw new RuntimeException(e);
        }
    }

}

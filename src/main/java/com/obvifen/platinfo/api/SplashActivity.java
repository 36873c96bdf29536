/*
 * Shows a launch screen that, based on platform config values, either asks the user to accept an
 * agreement dialog or opens the app's main activity directly. onCreate reads IsUseQdProtocol and
 * AgreeUrl: "0" shows the dialog, and "1" opens the main activity at once. The dialog reports back
 * through one shared callback, which exits the process on cancel or opens the main activity on
 * confirm. The main activity's class is named by the manifest meta-data key MAIN_ACTIVITY_NAME.
 */
package com.obvifen.platinfo.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.channel.utils.ComLoginHelper;
import com.obvifen.channel.utils.ProtocolDialog;
import com.obvifen.commonsdk.QdPlatInfo;

public class SplashActivity extends Activity {

    private static final String TAG = "QiLinSdk";

    private final ProtocolDialog.IProtocolDialogCallback protocolCallback = new ProtocolDialog.IProtocolDialogCallback() {

        @Override
        public void onCancel() {
            // finish closes only this activity; System.exit(0) then ends the whole process, so no
            // other part of the app keeps running after a refusal.
            finish();
            System.exit(0);
        }

        @Override
        public void onConfirm() {
            openMainActivity();
        }

    };

    private void openMainActivity() {
        try {
            ApplicationInfo info = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // If the meta-data names a class that cannot be loaded, the catch below logs the stack
            // trace and this screen stays open.
            Intent intent = new Intent(this,  Class.forName(info.metaData.getString("MAIN_ACTIVITY_NAME")));
            startActivity(intent);
            // Finishing here removes the splash from the back stack, so Back from the main
            // activity does not return to it.
            finish();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "SplashActivity onCreate");

        String isUseQdProtocol = QdPlatInfo.getInstance(this).getPlatInfoValue("IsUseQdProtocol");
        String protocolUrl = QdPlatInfo.getInstance(this).getPlatInfoValue("AgreeUrl");

        Log.d(TAG, "isUseQdProtocol " + isUseQdProtocol);
        Log.d(TAG, "protocolUrl " + protocolUrl);

        // Any value other than "0" or "1" matches neither branch, so neither the dialog nor the
        // main activity is opened.
        if (isUseQdProtocol.equals("0")) {
            showProtocolDialog(this, protocolUrl);
        }

        if (isUseQdProtocol.equals("1")) {
            openMainActivity();
        }
    }

    public void showProtocolDialog(Activity activity, String protocolUrl) {
        Log.d(TAG, "SplashActivity showProtocolDialog");

        // A null or empty URL uses the default dialog built from the app id and ditch id, and a
        // non-empty URL shows that URL instead.
        if (TextUtils.isEmpty(protocolUrl)) {
            String appid = QdPlatInfo.getCommAppid(activity);
            String ditch = QdPlatInfo.getInstance(activity).getDitchId();
            ComLoginHelper.getInstance().showProtocolDialog(activity, appid, ditch, protocolCallback);
        } else {
            ComLoginHelper.getInstance().showProtocolDialog4CustomUrl(activity, protocolUrl, protocolCallback);
        }
    }
}

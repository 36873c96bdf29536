/*
 * Shows a non-cancelable splash and, after SHOW_MILLIS on the main looper, dismisses it and then
 * runs the callback.
 */
package com.tordania.xtsdk.ui;

import android.os.Handler;
import android.os.Looper;

import com.tordania.xtsdk.utils.MResource;

/**
 * The SDK's full-screen splash: shown for SHOW_MILLIS, then dismissed before the callback runs.
 */
public class SplashDialog extends BaseDialog {
    /**
     * 1500 ms, so the splash stays up for 1.5 seconds before the callback.
     */
    private static final long SHOW_MILLIS = 1500;

    public static void showSplash(Runnable callback) {
        SplashDialog dialog = new SplashDialog();
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            dialog.dismiss();
            callback.run();
        }, SHOW_MILLIS);
    }

    private SplashDialog() {
        setCancelable(false);
        setContentView(MResource.getIdByName(getContext(), "layout", "xtsdk_dialog_splash"));
    }
}

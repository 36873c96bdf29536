package com.ql.sdk.xingmainew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.server.SdkServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the server stand-in, the main looper, what is on screen.
 */
final class Robo {

    private Robo() {
    }

    /**
     * The server stand-in at the manifest's address, knowing the manifest's app id and key.
     */
    static SdkServer server() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        return SdkServer.start(android.net.Uri.parse(Api.BASE).getPort(), "" + meta.get("XINGTU_APPID"), "" + meta.get("XINGTU_APPKEY"));
    }

    /**
     * Runs the main looper, letting HTTP answers arrive, until the condition holds.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in 5 s");
    }

    /**
     * Moves the main looper's clock on, running what falls due.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The newest dialog that is showing and holds a view with this resource name, or null.
     */
    static Dialog showing(String idName) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && view(dialog, idName) != null) {
                return dialog;
            }
        }
        return null;
    }

    static <T extends View> T view(Dialog dialog, String idName) {
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
        return dialog.findViewById(id);
    }

    /**
     * The texts of a view tree, one per line.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.getText().length() > 0 ? text.getText() + "\n" : text.getHint() != null ? "[" + text.getHint() + "]\n" : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}

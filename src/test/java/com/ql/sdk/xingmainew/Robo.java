/*
 * Shared helpers for the Robolectric tests and StartApp. They start the SdkServer on Api.BASE's
 * port, run the main looper until a condition holds or for a span of looper time, find showing
 * dialogs and their views by resource name, and catch System.exit. loginNewAccount chains these
 * into the full first-login path the other tests build on, and loggedIn reads the GameActivity log
 * entry that marks a finished login.
 */
package com.ql.sdk.xingmainew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ql.game.GameActivity;

import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.server.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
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
        // GET_META_DATA is needed for metaData to be filled; the string concatenation turns
        // numeric meta-data values into text and a missing key into the text null.
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        return SdkServer.start(android.net.Uri.parse(Api.BASE).getPort(), "" + meta.get("XINGTU_APPID"), "" + meta.get("XINGTU_APPKEY"));
    }

    /**
     * Runs the main looper, letting HTTP answers arrive, until the condition holds.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idle, check and a 10 ms sleep give about 5 seconds; idle() runs only what
        // is already due without moving the clock, and the real sleep lets background threads post
        // their results.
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
        // Unlike waitUntil, this advances the looper's virtual clock, so delayed messages fire
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The newest dialog that is showing and holds a view with this resource name, or null.
     */
    static Dialog showing(String idName) {
        // Walks the shown dialogs newest first and skips dismissed ones, so a dialog reopened on
        // top wins over an older one with the same view.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && view(dialog, idName) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Starts the stand-in game, agrees to the protocol and logs a new account in, through the
     * bind-phone and identify dialogs; returns the game once its login callback has run.
     */
    static GameActivity loginNewAccount(String account) throws InterruptedException {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        view(showing("obvifen_common_protocol_agree_btn"), "obvifen_common_protocol_agree_btn").performClick();
        waitUntil(() -> showing("xtLogin") != null);
        Dialog login = showing("xtLogin");
        Robo.<EditText>view(login, "xtAccount").setText(account);
        Robo.<EditText>view(login, "xtPassword").setText("secret");
        view(login, "xtLogin").performClick();
        waitUntil(() -> showing("xtBind") != null);
        // A well-formed phone number, unlike the 123 in GameFlowTest, so binding succeeds and the
        // identify dialog follows.
        Robo.<EditText>view(showing("xtBind"), "xtPhone").setText("13800138000");
        view(showing("xtBind"), "xtBind").performClick();
        waitUntil(() -> showing("xtIdentify") != null);
        Robo.<EditText>view(showing("xtIdentify"), "xtName").setText("张三");
        Robo.<EditText>view(showing("xtIdentify"), "xtIdNumber").setText("11010519491231002X");
        view(showing("xtIdentify"), "xtIdentify").performClick();
        waitUntil(() -> loggedIn() != null);
        return game;
    }

    /**
     * The last login the stand-in game logged, or null.
     */
    static String loggedIn() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameActivity");
        // Only the newest message counts, so callers clear ShadowLog first when an earlier login
        // must not be seen.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * Runs the action and returns the status it passed to System.exit, or -1.
     */
    static int exitStatus(Runnable action) {
        int[] status = {-1};
        // checkExit records the status and throws so the JVM keeps running; the empty
        // checkPermission allows everything else, including removing this manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
            // System.exit was called.
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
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
            // Non-empty text prints as it is, an empty field prints its hint in brackets, and one
            // with neither prints nothing.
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

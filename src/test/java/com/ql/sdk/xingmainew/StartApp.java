/*
 * Runs the app headlessly rather than testing it: logs stream to standard output, the SdkServer
 * starts, and the chosen activity is built and then followed as each activity starts the next. At
 * the end it prints the class of the activity on screen and, through Robo.texts, the texts of that
 * activity and of every showing dialog.
 */
package com.ql.sdk.xingmainew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start, not a test: starts the server stand-in, launches the launcher activity (or
 * the one named by -Dactivity=...), runs the main looper for -Dseconds=... and prints the log and
 * the texts on screen. It answers no dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Robo.server();
        System.out.println("== application " + RuntimeEnvironment.getApplication().getClass().getName());
        String name = System.getProperty("activity", XingTuSplashActivity.class.getName());
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        long seconds = Long.getLong("seconds", 5);
        // Each tick sleeps 20 ms of real time for background threads and advances the looper 100
        // ms, so the default 5 seconds is 50 ticks.
        for (int tick = 0; tick < seconds * 10; tick++) {
            Thread.sleep(20);
            Robo.idleFor(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println("== started " + next.getComponent().getClassName());
                // Builds the newly started activity from its intent, keeping the extras, and
                // watches that one from then on.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("== on screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(Robo.texts(activity.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog " + dialog.getClass().getName());
                System.out.print(Robo.texts(dialog.getWindow().getDecorView()));
            }
        }
    }
}

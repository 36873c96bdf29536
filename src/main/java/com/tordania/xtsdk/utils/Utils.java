/*
 * Keeps the Application handed to init and derives from it the screen metrics, the orientation and
 * a private preferences file named xtsdk. That file holds the protocol agreement, app id and key,
 * the login flag and the last login as JSON. All helpers except isEmpty, isNotEmpty, fmtNull and
 * getActivity dereference that Application, so init must run first. getActivity finds the current
 * activity by reflection, and Worker logs a background task's failures instead of throwing them.
 */
package com.tordania.xtsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.tordania.xtsdk.bean.XtLoginResult;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The SDK's context, screen metrics and saved state (protocol, app id and key, login) in
 * SharedPreferences.
 */
public class Utils {
    private static final String TAG = "Utils";
    /**
     * Null until init runs; the metric and preference methods throw NullPointerException if called
     * earlier.
     */
    private static Application application;
    /**
     * True while the floating ball is attached to the window.
     */
    public static boolean isShowFloatDialog = false;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * Null, an empty text and the number 0 count as empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        // Any Number whose intValue() is 0 counts, so Integer 0 and Long 0L are empty, while the
        // text "0" is not because its length is 1.
        return object instanceof Number && ((Number) object).intValue() == 0;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static String fmtNull(String text) {
        return text == null ? "" : text;
    }

    public static int dp2px(float dp) {
        // Scales by density and adds 0.5 before truncating, which rounds positive input to the
        // nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * application.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return application.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return application.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait() {
        // Any orientation other than landscape, including undefined, is reported as portrait.
        return application.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    private static SharedPreferences prefs() {
        // All stored values share this file; apply() updates the in-memory copy at once, so a
        // getter called right after a setter already sees the new value.
        return application.getSharedPreferences("xtsdk", Context.MODE_PRIVATE);
    }

    public static boolean isAgreeProtocol() {
        return prefs().getBoolean("agreeProtocol", false);
    }

    public static void setAgreeProtocol(boolean agree) {
        prefs().edit().putBoolean("agreeProtocol", agree).apply();
    }

    public static String getAppId() {
        // Empty text, not null, when no app info was saved.
        return prefs().getString("appId", "");
    }

    public static String getAppKey() {
        return prefs().getString("appKey", "");
    }

    public static void saveAppInfo(String appId, String appKey) {
        prefs().edit().putString("appId", appId).putString("appKey", appKey).apply();
    }

    public static boolean getIsLogin() {
        return prefs().getBoolean("isLogin", false);
    }

    public static void setIsLogin(boolean isLogin) {
        prefs().edit().putBoolean("isLogin", isLogin).apply();
    }

    /**
     * The last successful login, or null when none is saved.
     */
    public static XtLoginResult getLoginData() {
        String json = prefs().getString("loginData", null);
        return json == null ? null : GsonUtils.fromJson(json, XtLoginResult.class);
    }

    /**
     * Null removes the saved login.
     */
    public static void saveLoginData(XtLoginResult loginResult) {
        // A null string removes the key, so getLoginData then returns null.
        prefs().edit().putString("loginData", loginResult == null ? null : GsonUtils.toJson(loginResult)).apply();
    }

    /**
     * The first activity the platform's ActivityThread holds that is not paused, or null.
     */
    public static Activity getActivity() {
        try {
            // ActivityThread is hidden platform API, so every step goes through reflection; a
            // missing class, method or field lands in the catch below and yields null.
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            // Takes the first unpaused record in the map's iteration order, which need not be the
            // most recently started activity.
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getActivity: " + e);
        }
        return null;
    }

    /**
     * A Runnable whose failure is logged instead of thrown.
     */
    public abstract static class Worker implements Runnable {
        @Override
        public void run() {
            // Catching Throwable, not only Exception, keeps errors from onRunning from propagating
            // out of run().
            try {
                onRunning();
            } catch (Throwable e) {
                Log.w(TAG, "Worker: " + e);
            }
        }

        protected abstract void onRunning() throws Throwable;
    }
}

/*
 * Singleton lifecycle callback that tracks the current activity and every live activity for the
 * SDK, and forwards each event to every registered XTListener. getActivity sets it up lazily: when
 * no activity is recorded yet, it replays created and resumed for the current activity and
 * registers itself with the Application. The first resume also shows the splash, and the splash's
 * completion may start SDK initialization. Both lists are copy-on-write, so listeners and
 * activities can be added or removed while an event is being delivered, without a
 * ConcurrentModificationException.
 */
package com.tordania.xtsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tordania.xtsdk.event.XTLifecycleListener;
import com.tordania.xtsdk.ui.SplashDialog;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyLifecycleListener extends XTLifecycleListener {

    private static final String TAG = "MyLifecycleListener";
    /**
     * Created eagerly; every caller of getInstance shares this one object and its state.
     */
    private static final MyLifecycleListener INSTANCE = new MyLifecycleListener();
    /**
     * Updated on created, started and resumed, and never cleared here, so it holds the last
     * activity that reached one of those events.
     */
    private Activity mActivity = null;
    /**
     * Activities that have been created and not yet destroyed, with no duplicates;
     * finishAllActivity walks this list.
     */
    private final List<Activity> activityList = new CopyOnWriteArrayList<>();
    /**
     * Public so other SDK code can register listeners; each callback below forwards to every entry
     * in list order.
     */
    public final List<XTListener> XTLifecycleListenerList = new CopyOnWriteArrayList<>();

    /**
     * Set only inside the splash completion callback, so every resume before the splash finishes
     * calls showSplash again.
     */
    private boolean isShowedSplash = false;
    /**
     * Snapshot, taken on each pause, of whether the floating control dialog was showing.
     */
    private boolean isShowControl = false;

    public static MyLifecycleListener getInstance() {
        return INSTANCE;
    }

    public static Activity getActivity() {
        MyLifecycleListener instance = getInstance();
        // On first use, the instance seeds itself from Utils.getActivity. Replaying created and
        // resumed also runs the splash check for that activity.
        if (Utils.isEmpty(instance.mActivity)) {
            Activity currentActivity = Utils.getActivity();
            instance.onActivityCreated(currentActivity, new Bundle());
            instance.onActivityResumed(currentActivity);
            // Registration happens only on this first-use path, so later calls just return
            // mActivity.
            currentActivity.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance.mActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.d(TAG, "onActivityCreated: " + activity + ":" + bundle);
        mActivity = activity;
        // Keeps the list free of duplicates when getActivity replays onActivityCreated for an
        // activity that is already tracked.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityCreated(activity, bundle);
        }
    }

    public void finishAllActivity() {
        // The loop walks a copy-on-write snapshot, so removals made by onActivityDestroyed do not
        // disturb it.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: " + activity);
        mActivity = activity;

        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: " + activity);
        mActivity = activity;
        if (!isShowedSplash) {
            showSplash();
        }
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: " + activity);
        // The null check lets a pause happen before the floating dialog exists; the value is false
        // in that case.
        isShowControl = XTUIFloating.controlDialog != null && XTUIFloating.controlDialog.isShowing();
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: " + activity);
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.d(TAG, "onActivitySaveInstanceState: " + activity + ":" + bundle);
        Log.e(TAG, "onActivitySaveInstanceState: " + Utils.isShowFloatDialog);
        Log.e(TAG, "onActivitySaveInstanceState: " + (XTUIFloating.controlDialog != null && XTUIFloating.controlDialog.isShowing()));
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed: " + activity);
        // Removal keeps activityList limited to live activities; mActivity is left unchanged.
        activityList.remove(activity);
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfiguration(Configuration configuration) {
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onConfiguration(configuration);
        }
    }

    public void showSplash() {
        SplashDialog.showSplash(() -> {
            isShowedSplash = true;
            // Initialization runs only when the protocol is agreed and both the app id and the app
            // key are non-empty. Otherwise the splash is marked as shown and nothing else happens.
            if (Utils.isAgreeProtocol() && !Utils.getAppId().isEmpty() && !Utils.getAppKey().isEmpty()) {
                Contents.autoInitializer = true;
                XTSdkApi.getInstance().onInit(Utils.getAppId(), Utils.getAppKey());
            }
        });
    }

    /**
     * No-op base in which every callback is empty, so a listener overrides only the events it
     * needs.
     */
    public static class XTListener extends XTLifecycleListener {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        }

        @Override
        public void onConfiguration(Configuration configuration) {

        }
    }
}

/*
 * Boots the SDK when the process starts.
 */
package com.tordania.xtsdk;

import android.app.Application;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.utils.Utils;

/**
 * The SDK's application: gives Utils the context and starts the lifecycle hub, which tracks the
 * activities and shows the splash.
 */
public class XTApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because Api reads the server address through the context held by Utils
        // when that class loads.
        Utils.init(this);
        registerActivityLifecycleCallbacks(MyLifecycleListener.getInstance());
    }
}

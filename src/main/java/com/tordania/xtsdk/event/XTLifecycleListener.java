/*
 * Adds three abstract hooks to the standard activity callbacks: activity results, permission
 * results and configuration changes, none of which the Application registration delivers.
 */
package com.tordania.xtsdk.event;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle callbacks plus the activity events an Application does not report.
 */
public abstract class XTLifecycleListener implements Application.ActivityLifecycleCallbacks {

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfiguration(Configuration configuration);
}

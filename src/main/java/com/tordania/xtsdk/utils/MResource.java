/*
 * Finds a resource id by type and name in the host app's package, which yields 0 for unknown
 * names.
 */
package com.tordania.xtsdk.utils;

import android.content.Context;

/**
 * Looks resources up by type and name, so the SDK needs no generated R of its own.
 */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}

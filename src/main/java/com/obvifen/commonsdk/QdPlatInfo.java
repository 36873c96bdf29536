/*
 * Loads a properties file from the app's assets once and serves its values by key. getInstance
 * creates the single instance lazily under the class lock, so the first caller's context is the
 * one whose assets are read. getCommAppid and getDitchId are shortcuts for the AppId and DitchId
 * keys.
 */
package com.obvifen.commonsdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The platform info shipped in assets/qd_platinfo.properties. A missing key reads as "".
 */
public class QdPlatInfo {
    private static final String TAG = "QdPlatInfo";
    private static QdPlatInfo instance = null;
    private final Properties platInfo = new Properties();

    private QdPlatInfo(Context context) {
        // A missing or unreadable file is only logged and leaves the set empty, so every lookup
        // then returns the default.
        try (InputStream in = context.getAssets().open("qd_platinfo.properties")) {
            platInfo.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "platform info not read: " + e);
        }
    }

    public static synchronized QdPlatInfo getInstance(Context context) {
        if (instance == null) {
            instance = new QdPlatInfo(context);
        }
        return instance;
    }

    public static String getCommAppid(Context context) {
        return getInstance(context).getPlatInfoValue("AppId");
    }

    public String getPlatInfoValue(String key) {
        return platInfo.getProperty(key, "");
    }

    public String getDitchId() {
        return getPlatInfoValue("DitchId");
    }
}

/*
 * Converts between objects and JSON through one shared Gson instance; Utils uses it to persist the
 * login result.
 */
package com.tordania.xtsdk.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}

/*
 * Builds endpoint addresses from a base address and posts form requests through OkGo. post turns
 * name, value pairs into form parameters, runs the request and reduces every reply to a single
 * Result call. That call reports success when the JSON code is 0, along with msg and the data
 * object. The base address is read from manifest meta-data when this class loads, so Utils must
 * already hold a context.
 */
package com.tordania.xtsdk.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK server's endpoints, under the address in the manifest meta-data XTSDK_SERVER. Every
 * answer is JSON: code 0 for success, msg, and data.
 */
public class Api {
    /**
     * Endpoints are built by plain concatenation, so a base ending in /api/ gives /api/login.
     */
    public static final String BASE = serverAddress();
    public static final String init = BASE + "init";
    public static final String getSplash = BASE + "splash";
    public static final String login = BASE + "login";
    public static final String bindPhone = BASE + "bindPhone";
    public static final String identify = BASE + "identify";
    public static final String upRole = BASE + "role";
    public static final String pay = BASE + "pay";

    public interface Result {
        /**
         * Runs on the main thread; data is null when the request failed.
         */
        void onResult(boolean success, String msg, JSONObject data);
    }

    /**
     * Posts the fields given as name, value pairs.
     */
    public static void post(String url, Result result, String... fields) {
        OkGo.Request<String> request = OkGo.post(url);
        // Steps through the fields in pairs, so a trailing name with no value is dropped; five
        // fields send two parameters.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            request.params(fields[i], fields[i + 1]);
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // A missing code reads as -1, so only an explicit 0 counts as success; data is
                    // null when the reply has no object there.
                    result.onResult(json.optInt("code", -1) == 0, json.optString("msg"), json.optJSONObject("data"));
                } catch (JSONException e) {
                    // A body that is not JSON becomes a failure whose message is the parse error.
                    result.onResult(false, e.toString(), null);
                }
            }

            @Override
            public void onError(Response<String> response) {
                result.onResult(false, "网络错误", null);
            }
        });
    }

    private static String serverAddress() {
        Context context = Utils.getContext();
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("XTSDK_SERVER");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo), which Maven Central does not serve: only the
 * members the SDK calls. The HTTP goes through OkHttp; callbacks run on the main looper.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Each request here is a plain holder of the URL and a form. OkGo returns its own request
     * types with many more options.
     */
    public static <T> Request<T> post(String url) {
        return new Request<>(url, new FormBody.Builder());
    }

    public static <T> Request<T> get(String url) {
        return new Request<>(url, null);
    }

    public static class Request<T> {
        private final String url;
        private final FormBody.Builder form;

        Request(String url, FormBody.Builder form) {
            this.url = url;
            this.form = form;
        }

        /**
         * A request from get() has no form, so params has nothing to add to here. OkGo appends a
         * GET request's params to the query string.
         */
        public Request<T> params(String key, String value) {
            form.add(key, value == null ? "" : value);
            return this;
        }

        public void execute(AbsCallback<T> callback) {
            okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url);
            if (form != null) {
                request.post(form.build());
            }
            CLIENT.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The IOException is dropped here. OkGo hands the failure to onError inside
                    // its Response.
                    MAIN.post(() -> callback.onError(new Response<>(false, null)));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    try (okhttp3.Response r = response) {
                        T body = callback.convertResponse(r);
                        Response<T> result = new Response<>(r.isSuccessful() && body != null, body);
                        MAIN.post(() -> {
                            if (result.isSuccessful()) {
                                callback.onSuccess(result);
                            } else {
                                callback.onError(result);
                            }
                        });
                    } catch (Exception e) {
                        onFailure(call, new IOException(e));
                    }
                }
            });
        }
    }
}

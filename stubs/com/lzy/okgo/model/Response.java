/*
 * Stand-in for OkGo's com.lzy.okgo.model.Response: a request's outcome and converted body.
 */
package com.lzy.okgo.model;

/**
 * This holds only the success flag and body. OkGo's Response also carries the HTTP code, headers
 * and any exception behind an error.
 */
public class Response<T> {
    private final boolean successful;
    private final T body;

    public Response(boolean successful, T body) {
        this.successful = successful;
        this.body = body;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T body() {
        return body;
    }
}

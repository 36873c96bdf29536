/*
 * A step continues the chain only by calling next; a step that never calls it ends the flow there.
 */
package com.tordania.xtsdk.login;

import android.content.Context;

import com.tordania.xtsdk.bean.XtLoginResult;

/**
 * One step after a login; it runs next when it is done.
 */
public interface LoginStep {
    void start(Context context, XtLoginResult loginResult, Runnable next);
}

/*
 * Application class whose startup adds nothing to its SDK parent's onCreate.
 */
package com.ql.sdk.xingmainew;

import com.tordania.xtsdk.XTApplication;

/**
 * 继承sdk的application
 */
public class XingtuApplication extends XTApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

/*
 * Callbacks the game implements. Pay and role results come back with the object that was sent, and
 * a failed login passes a null user.
 */
package com.tordania.xtsdk.event;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;

/**
 * What XTSdkApi reports to the game, one callback per job.
 */
public interface XTEventListener {

    void onProtocolEnd(XTSdkState state);

    void onInitFinished(XTSdkState state);

    void onLoginFinished(XTSdkState state, XTSdkUser user);

    void onLogoutFinished(XTSdkState state);

    void onPayFinished(XTSdkState state, XTSdkPay pay);

    void onUpRoleFinished(XTSdkState state, XTSdkRole role);

    void onExitFinished(XTSdkState state);
}

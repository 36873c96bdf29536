/*
 * Completes a login. It sets the login flag, shows the floating ball and reports success with an
 * XTSdkUser built from the sub-account's openId and the session token.
 */
package com.tordania.xtsdk.login;

import android.content.Context;

import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

/**
 * The last step: the game plays as the account's sub-account, so its openId goes to the game, and
 * the floating ball shows.
 */
public class TrumpetStep implements LoginStep {

    @Override
    public void start(Context context, XtLoginResult loginResult, Runnable next) {
        Utils.setIsLogin(true);
        XTUIFloating.getInstance().setLayout(true);
        // The game receives the trumpet's openId, not the account name.
        XTSdkUser user = new XTSdkUser().setOpenId(loginResult.getTrumpet().getOpenId()).setToken(loginResult.getToken());
        XTSdkApi.getInstance().report(l -> l.onLoginFinished(XTSdkState.getCodeSuccess("登录成功"), user));
        next.run();
    }
}

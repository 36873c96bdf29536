/*
 * Runs the SDK's game-facing jobs and passes every outcome to one XTEventListener through report.
 * Server jobs go through Api.post and report from its result. Protocol and login open dialogs
 * whose own steps report later, while logout and exit report at once. The jobs read state kept in
 * Utils: the protocol agreement, the saved app info, the saved login and the login flag.
 * setEventListener should come before any job, since a report made with no listener is only
 * logged.
 */
package com.tordania.xtsdk.core;

import android.app.Activity;
import android.util.Log;

import com.obvifen.channel.utils.ComLoginHelper;
import com.obvifen.channel.utils.ProtocolDialog;
import com.obvifen.commonsdk.QdPlatInfo;
import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.event.XTEventListener;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.ui.AutomaticDialog;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import java.util.function.Consumer;

/**
 * The SDK's entry point for the game: each job ends in one callback on the single event listener.
 */
public class XTSdkApi {
    private static final String TAG = "XTSdkApi";
    private static final XTSdkApi INSTANCE = new XTSdkApi();
    /**
     * Replaced by each setEventListener call; while it is null, reports are only logged.
     */
    private XTEventListener listener = null;

    public static XTSdkApi getInstance() {
        return INSTANCE;
    }

    public void setEventListener(XTEventListener listener) {
        this.listener = listener;
    }

    /**
     * Hands an event to the listener; without one (the splash's own init) it is only logged.
     */
    public void report(Consumer<XTEventListener> event) {
        if (listener != null) {
            event.accept(listener);
        } else {
            Log.d(TAG, "report: no listener");
        }
    }

    private static XTSdkState state(boolean success, String msg) {
        // Maps a boolean outcome to a success or error state carrying the given message; cancel
        // states come only from the protocol dialog.
        return success ? XTSdkState.getCodeSuccess(msg) : XTSdkState.getCodeError(msg);
    }

    /**
     * The saved session's token, or "" without a saved login.
     */
    private static String token() {
        XtLoginResult login = Utils.getLoginData();
        return login == null ? "" : login.getToken();
    }

    /**
     * Asks once for the protocol; an agreement is remembered and ends the next call at once.
     */
    public void showProtocol() {
        if (Utils.isAgreeProtocol()) {
            report(l -> l.onProtocolEnd(XTSdkState.getCodeSuccess("已同意协议")));
            return;
        }
        // Uses the activity the lifecycle hub holds as current, and both ids come from the assets
        // properties.
        Activity activity = MyLifecycleListener.getActivity();
        String appid = QdPlatInfo.getCommAppid(activity);
        String ditch = QdPlatInfo.getInstance(activity).getDitchId();
        ComLoginHelper.getInstance().showProtocolDialog(activity, appid, ditch, new ProtocolDialog.IProtocolDialogCallback() {
            @Override
            public void onCancel() {
                report(l -> l.onProtocolEnd(XTSdkState.getCodeCancel("未同意协议")));
            }

            @Override
            public void onConfirm() {
                // Stored before the report, so a listener that calls showProtocol again takes the
                // early return.
                Utils.setAgreeProtocol(true);
                report(l -> l.onProtocolEnd(XTSdkState.getCodeSuccess("已同意协议")));
            }
        });
    }

    /**
     * The server checks the app id and key; accepted ones are kept for the next start's splash.
     */
    public void onInit(String appId, String appKey) {
        Api.post(Api.init, (success, msg, data) -> {
            if (success) {
                // Saved only on success, so a rejected pair leaves any earlier saved info in
                // place.
                Utils.saveAppInfo(appId, appKey);
            }
            report(l -> l.onInitFinished(state(success, msg)));
        }, "appId", appId, "appKey", appKey);
    }

    public void onLogin() {
        // A saved login opens the auto-login banner; without one, the account and password dialog
        // opens.
        if (Utils.isNotEmpty(Utils.getLoginData())) {
            new AutomaticDialog().show();
        } else {
            new LoginDialog().show();
        }
    }

    /**
     * The saved login data stays, so the next login offers the auto-login banner.
     */
    public void onLogout() {
        // Hides the floating ball and clears the flag that ControlDialog checks before bringing
        // the ball back.
        XTUIFloating.getInstance().setLayout(false);
        Utils.setIsLogin(false);
        report(l -> l.onLogoutFinished(XTSdkState.getCodeSuccess("已登出")));
    }

    /**
     * Succeeds only when the server reports the order paid.
     */
    public void onPay(XTSdkPay pay) {
        // The && skips optBoolean whenever the request failed, so a null data is never read. A
        // reply with code 0 and data {paid:false} still reports an error.
        Api.post(Api.pay, (success, msg, data) -> report(l -> l.onPayFinished(state(success && data.optBoolean("paid"), msg), pay)),
                "token", token(), "extInfo", pay.extInfo, "productId", pay.productId,
                "product", pay.product, "productPrice", pay.productPrice, "roleId", pay.roleId, "serverId", pay.serverId);
    }

    public void onUpRole(XTSdkRole role) {
        // The event is the enum constant's name, for example "create". The token is sent empty
        // when no login is saved.
        Api.post(Api.upRole, (success, msg, data) -> report(l -> l.onUpRoleFinished(state(success, msg), role)),
                "token", token(), "event", role.uploadType.name(), "roleId", role.roleId,
                "roleName", role.roleName, "roleLevel", role.roleLevel, "serverId", role.serverId);
    }

    public void onExit() {
        // All activities are finished before the listener is told.
        MyLifecycleListener.getInstance().finishAllActivity();
        report(l -> l.onExitFinished(XTSdkState.getCodeSuccess("已退出")));
    }
}

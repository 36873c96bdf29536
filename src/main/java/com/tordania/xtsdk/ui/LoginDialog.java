/*
 * Account and password login that hands a successful reply to the post-login steps. onClick checks
 * both fields and posts them with the saved app id. On failure it reports an error with a null
 * user and the dialog stays open. On success it parses the data into XtLoginResult, saves it for
 * auto-login, dismisses and starts LoginFlowManager with the same object.
 */
package com.tordania.xtsdk.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

/**
 * Account and password login. A refused login keeps the dialog open for another try.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    EditText xtAccount = null;
    EditText xtPassword = null;

    public LoginDialog() {
        setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes it, so only a successful login leaves it.
        setCancelable(false);
        setContentView(MResource.getIdByName(getContext(), "layout", "xtsdk_dialog_login"));
        setLoginAttributes(Gravity.CENTER);
        xtAccount = findViewById(MResource.getIdByName(getContext(), "id", "xtAccount"));
        xtPassword = findViewById(MResource.getIdByName(getContext(), "id", "xtPassword"));
        findViewById(MResource.getIdByName(getContext(), "id", "xtLogin")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        String account = xtAccount.getText().toString().trim();
        // Unlike the account, the password is not trimmed, so its spaces are sent as typed.
        String password = xtPassword.getText().toString();
        if (Utils.isEmpty(account) || Utils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Api.post(Api.login, (success, msg, data) -> {
            if (!success) {
                XTSdkApi.getInstance().report(l -> l.onLoginFinished(XTSdkState.getCodeError(msg), null));
                return;
            }
            XtLoginResult result = GsonUtils.fromJson(data.toString(), XtLoginResult.class);
            // Saved before the steps run; the steps change this same object and save it again.
            Utils.saveLoginData(result);
            dismiss();
            new LoginFlowManager(getContext(), result).start();
        }, "appId", Utils.getAppId(), "account", account, "password", password);
    }
}

/*
 * User centre opened from the floating ball, showing the saved account and a logout button. Logout
 * dismisses the dialog and then calls XTSdkApi.onLogout, which clears the login flag. onDismiss
 * brings the ball back only while that flag is set.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

/**
 * The user centre the floating ball opens: the account and a logout button.
 */
public class ControlDialog extends BaseDialog {

    public ControlDialog() {
        setContentView(MResource.getIdByName(getContext(), "layout", "xtsdk_dialog_control"));
        setLoginAttributes(Gravity.CENTER);
        XtLoginResult loginData = Utils.getLoginData();
        TextView xtAccount = findViewById(MResource.getIdByName(getContext(), "id", "xtAccount"));
        // Shows empty text when no login is saved.
        xtAccount.setText(loginData == null ? "" : loginData.getUserData().getAccount());
        findViewById(MResource.getIdByName(getContext(), "id", "xtLogout")).setOnClickListener(v -> {
            dismiss();
            XTSdkApi.getInstance().onLogout();
        });
    }

    /**
     * Brings the ball back while still logged in.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (Utils.getIsLogin()) {
            XTUIFloating.getInstance().setLayout(true);
        }
    }
}

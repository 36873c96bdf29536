/*
 * A login step that lets an account with no phone bind one or skip. When a phone is already saved
 * it calls next at once. Otherwise it shows a non-cancelable dialog: skip continues unchanged, and
 * bind posts the number with the session token. Only a server success updates the phone, saves the
 * login data and continues. A failure shows the message and keeps the dialog open for another try.
 */
package com.tordania.xtsdk.login;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.ui.BaseDialog;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

/**
 * Offers an account without a phone to bind one; the dialog can be skipped.
 */
public class BindPhoneStep implements LoginStep {

    @Override
    public void start(Context context, XtLoginResult loginResult, Runnable next) {
        if (Utils.isNotEmpty(loginResult.getUserData().getPhone())) {
            next.run();
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setCancelable(false);
        dialog.setContentView(MResource.getIdByName(context, "layout", "xtsdk_dialog_bind_phone"));
        EditText xtPhone = dialog.findViewById(MResource.getIdByName(context, "id", "xtPhone"));
        dialog.findViewById(MResource.getIdByName(context, "id", "xtSkip")).setOnClickListener(v -> {
            dialog.dismiss();
            next.run();
        });
        dialog.findViewById(MResource.getIdByName(context, "id", "xtBind")).setOnClickListener(v -> {
            String phone = xtPhone.getText().toString().trim();
            // Only emptiness is checked here; the server judges the number itself.
            if (Utils.isEmpty(phone)) {
                Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            Api.post(Api.bindPhone, (success, msg, data) -> {
                if (!success) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Updated in place before saving, so the next start finds the phone and skips this
                // step.
                loginResult.getUserData().setPhone(phone);
                Utils.saveLoginData(loginResult);
                dialog.dismiss();
                next.run();
            }, "token", loginResult.getToken(), "phone", phone);
        });
        dialog.show();
    }
}

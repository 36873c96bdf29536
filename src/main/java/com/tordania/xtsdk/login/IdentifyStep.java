/*
 * A login step that collects a real name and ID number from an account that is not marked
 * identified. An identified account goes straight to next. Otherwise a non-cancelable dialog with
 * no skip posts both values with the token, so the flow waits until the server accepts them. On
 * success the flag is set, the login data is saved again and next runs. A failure shows the
 * message and leaves the dialog open.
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
 * Asks an account that is not identified for its real name and ID number.
 */
public class IdentifyStep implements LoginStep {

    @Override
    public void start(Context context, XtLoginResult loginResult, Runnable next) {
        if (loginResult.getUserData().isIdentified()) {
            next.run();
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setCancelable(false);
        dialog.setContentView(MResource.getIdByName(context, "layout", "xtsdk_dialog_identify"));
        EditText xtName = dialog.findViewById(MResource.getIdByName(context, "id", "xtName"));
        EditText xtIdNumber = dialog.findViewById(MResource.getIdByName(context, "id", "xtIdNumber"));
        dialog.findViewById(MResource.getIdByName(context, "id", "xtIdentify")).setOnClickListener(v -> {
            String name = xtName.getText().toString().trim();
            String idNumber = xtIdNumber.getText().toString().trim();
            // Both fields must be non-empty after trimming; the server checks the values
            // themselves.
            if (Utils.isEmpty(name) || Utils.isEmpty(idNumber)) {
                Toast.makeText(context, "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
            Api.post(Api.identify, (success, msg, data) -> {
                if (!success) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saved so that a later start passes this step without asking again.
                loginResult.getUserData().setIdentified(true);
                Utils.saveLoginData(loginResult);
                dialog.dismiss();
                next.run();
            }, "token", loginResult.getToken(), "name", name, "idNumber", idNumber);
        });
        dialog.show();
    }
}

/*
 * Shows a web page in a dialog and turns the user's choice into one call on
 * IProtocolDialogCallback. The constructor builds the whole dialog. It picks a background for the
 * current orientation, loads the address into the WebView and hides the bar once a page finishes.
 * Agree leads to onConfirm; cancel, or back on the first page, leads to onCancel. Each path
 * dismisses the dialog before the callback runs.
 */
package com.obvifen.channel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvifen.protocol_libs.R;

/**
 * The protocol page in a WebView with agree and cancel; back goes back in the page, or cancels.
 */
public class ProtocolDialog extends Dialog {

    public interface IProtocolDialogCallback {
        void onCancel();

        void onConfirm();
    }

    public ProtocolDialog(Activity activity, String url, IProtocolDialogCallback callback) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot close it, so every close goes through one of the buttons and reaches
        // the callback.
        setCancelable(false);
        setContentView(R.layout.qd_common_protocol_dialog);
        // The orientation is read once, so a later rotation keeps this background.
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        findViewById(R.id.obvifen_common_protocol_content_ly).setBackgroundResource(
                landscape ? R.drawable.qd_common_protocol_dialog_l_bg : R.drawable.qd_common_protocol_dialog_p_bg);
        View bar = findViewById(R.id.obvifen_common_protocol_content_bar);
        WebView web = findViewById(R.id.obvifen_common_protocol_content_web);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                bar.setVisibility(View.GONE);
            }
        });
        web.loadUrl(url);
        findViewById(R.id.obvifen_common_protocol_agree_btn).setOnClickListener(v -> {
            dismiss();
            callback.onConfirm();
        });
        findViewById(R.id.obvifen_common_protocol_cancel_btn).setOnClickListener(v -> {
            dismiss();
            callback.onCancel();
        });
        findViewById(R.id.obvifen_common_protocol_back_ly).setOnClickListener(v -> {
            if (web.canGoBack()) {
                web.goBack();
            } else {
                dismiss();
                callback.onCancel();
            }
        });
    }
}

/*
 * Common base for the SDK's dialogs: a borderless, transparent, full-screen window whose content
 * sits inside a FrameLayout wrapper. The constructors take their context and theme from the
 * lifecycle listener's current activity. Subclasses set their content through the overridden
 * setContentView methods, which route every view into getLayout(), and may size the window with
 * getWidth and setLoginAttributes. A static mBaseDialog tracks the dialog shown last. onShow
 * dismisses a different previous dialog that is still showing, so only one dialog stays visible,
 * and onDismiss clears the reference.
 */
package com.tordania.xtsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import java.lang.reflect.Field;

/**
 * 登录的父容器
 */
public class BaseDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener {

    private static final String TAG = "BaseDialog";
    protected FrameLayout frameLayout = null;
    protected View baseView = null;
    protected TextView tvTitle = null;

    protected TextView tvMessage = null;
    protected ImageView ivClose = null;

    /**
     * Shared by all subclasses. onDismiss clears it only while it still points at the dismissing
     * dialog, so closing an older dialog never clears the entry of a newer one.
     */
    protected static BaseDialog mBaseDialog = null;


    public BaseDialog() {
        // Needs MyLifecycleListener.getActivity, which may set the listener up on first use.
        this(MyLifecycleListener.getActivity());
    }

    public BaseDialog(Context context) {
        // The theme id is resolved against the current activity, not the passed context.
        this(context, MResource.getIdByName(MyLifecycleListener.getActivity(), "style", "xtsdk_dialog_base"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        // Must run before any content is set, because Android requires requestWindowFeature to be
        // called before content is added.
        setFullScreen(window);
        setCanceledOnTouchOutside(true);
        // The dialog listens to its own dismiss, cancel and show events, so onShow and onDismiss
        // can maintain mBaseDialog.
        setOnDismissListener(this);
        setOnCancelListener(this);
        setOnShowListener(this);
        // ivClose is still null at this point, so this call only sets cancelability; it does not
        // change the close icon.
        setCancelable(true);


    }

    /**
     * 设置登录窗口 样式确定最高处于什么位置
     *
     * @param gravity
     *                Gravity.TOP,
     *                Gravity.CENTER,
     */
    void setLoginAttributes(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_bottom_in_out");
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Uses the same width rule as getWidth, while the height wraps the content.
        lp.width = getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    void setFullScreen(Window window) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the window fill the screen; a subclass that wants a smaller window overrides width
        // and height afterwards, as setLoginAttributes does.
        setAttributes(lp);
        window.setAttributes(lp);
    }

    protected int getWidth() {
        int maxWidth = Utils.dp2px(480);
        int shortSide = Math.min(Utils.getScreenHeight(), Utils.getScreenWidth());
        // With dp2px(480) = 1320, dp2px(64) = 176 and a 1080 px short side, the width is min(1080,
        // 1320) - 176 = 904 px; on wider screens the 480 dp cap applies instead.
        return Math.min(shortSide, maxWidth) - Utils.dp2px(64);
    }

    public void setAttributes(WindowManager.LayoutParams attributes) {
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        try {
            // The field is looked up by reflection and set to the short-edges cutout mode.
            // Platforms without the field fall into the ignored catch.
            Field layoutInDisplayCutoutMode = attributes.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.setAccessible(true);
            layoutInDisplayCutoutMode.set(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);

        } catch (Throwable e) {

        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.baseView = view;
        // The wrapper is created on the first call; later calls reuse it and only swap its child.
        if (Utils.isEmpty(getLayout())) {
            frameLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            super.setContentView(frameLayout, layoutParams);
        }
        // Only one content view is kept at a time; earlier content is removed.
        getLayout().removeAllViews();
        getLayout().addView(view, params);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(View.inflate(getContext(), layoutResID, null));
    }

    public void setTitle(String title) {
        // tvTitle is not assigned in this class, so the call has an effect only after a subclass
        // assigns it.
        if (Utils.isNotEmpty(tvTitle)) {
            // A null title is passed through unchanged; any other title goes through
            // Utils.fmtNull.
            tvTitle.setText(title != null ? Utils.fmtNull(title) : null);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // The close icon follows cancelability only once ivClose is assigned; calls made before
        // that, such as the one in the constructor, change nothing on screen.
        if (Utils.isNotEmpty(ivClose)) {
            ivClose.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Empty hook; subclasses call super.onClick and then handle their own views.
     */
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mBaseDialog == this) {
            mBaseDialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    protected void setMessage(String message) {
        if (Utils.isNotEmpty(tvMessage)) {
            if (Utils.isNotEmpty(message)) {
                tvMessage.setText(Utils.fmtNull(message));
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                // An empty message hides the view until a non-empty message is set.
                tvMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismiss() {
        // Any throwable from dismissal is ignored, so callers such as onShow can dismiss a dialog
        // without checking its window state first.
        try {
            super.dismiss();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void show() {
        try {
            // Failures in create or show are only logged, so show never throws to the caller, and
            // the dialog simply does not appear.
            super.create();
            super.show();
        } catch (Throwable e) {
            Log.w(TAG, "show: " + e.toString());
        }
    }

    protected FrameLayout getLayout() {
        return frameLayout;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Whether the old dialog's onDismiss runs before or after the assignment below,
        // mBaseDialog ends up pointing at this dialog.
        if (Utils.isNotEmpty(mBaseDialog) && mBaseDialog != this && mBaseDialog.isShowing()) {
            mBaseDialog.dismiss();
        }
        mBaseDialog = this;
        int w = getWidth();
        if (Utils.isNotEmpty(w)) {
            getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }
}

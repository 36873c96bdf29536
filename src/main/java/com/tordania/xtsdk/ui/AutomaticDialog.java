/*
 * Auto-login banner that appears at the top of the screen and shows the saved account. Three
 * seconds after construction it dismisses itself and runs the post-login step chain with the saved
 * login data. Tapping the switch view first cancels that timer, clears the saved login data and
 * opens the login dialog. Meanwhile it fetches splash settings and a logo image over HTTP, and
 * draws the logo clipped to a circle.
 */
package com.tordania.xtsdk.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.SplashBaseBean;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class AutomaticDialog extends BaseDialog implements View.OnClickListener {

    TextView brSwitch = null;
    TextView brAccount = null;

    ImageView brLogo = null;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The constructor's postDelayed and onClick's removeCallbacks must use this same instance for
     * the cancel to work.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
            new LoginFlowManager(getContext(), Utils.getLoginData()).start();
        }
    };

    public AutomaticDialog() {
        // Neither a tap outside nor Back closes the banner, so it ends only through the timer or
        // the switch view.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Goes through BaseDialog.setContentView, so the inflated layout is placed inside its
        // FrameLayout wrapper.
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_automatic"));
        setAutoAttributes();
        brSwitch = findViewById(MResource.getIdByName(getContext(), "id", "brSwitch"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brLogo = findViewById(MResource.getIdByName(getContext(), "id", "brLogo"));
        brSwitch.setOnClickListener(this);

        // Requires saved login data that includes a user and an account; the account is displayed
        // through toString.
        brAccount.setText(Utils.getLoginData().getUserData().getAccount().toString());

        // Only the logo depends on these two requests. The timer below starts regardless, and a
        // failed or unsuccessful response leaves the logo as the layout defines it.
        OkGo.<String>post(Api.getSplash).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful()) {
                    SplashBaseBean splashBaseBean = GsonUtils.fromJson(response.body(), SplashBaseBean.class);
                    OkGo.<Bitmap>get(splashBaseBean.getData().getSuspensionImage()).execute(new BitmapCallback() {
                        @Override
                        public void onSuccess(Response<Bitmap> response) {
                            brLogo.setImageBitmap(toRoundBitmap(response.body()));
                        }

                        @Override
                        public void onError(Response<Bitmap> response) {
                        }
                    });
                }
            }
        });
        // The three seconds count from construction, not from show.
        handler.postDelayed(runnable, 3000);
    }

    void setAutoAttributes() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_bottom_in_out");
        // The 50 px top padding on the decor view moves the banner down from the top edge,
        // replacing the zero padding that BaseDialog set.
        window.getDecorView().setPadding(0, 50, 0, 0);

        // With dp2px(480) = 1440, dp2px(64) = 192 and a 1080 px short side, the width is min(1080,
        // 1440) - 192 = 888 px.
        lp.width = getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;

        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == brSwitch) {
            // The timer is cancelled first so the auto-login chain cannot run after the user has
            // chosen to switch account.
            handler.removeCallbacks(runnable);
            dismiss();
            Utils.saveLoginData(null);
            new LoginDialog().show();
        }
    }

    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap != null ? bitmap.getWidth() : 0;
        int height = bitmap != null ? bitmap.getHeight() : 0;
        // 取宽高中较小的一边作为圆形区域的边长
        int size = width > height ? height : width;
        // The output keeps the source's width and height; only the top-left size-by-size square is
        // painted, and the rest stays transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final RectF rectF = new RectF(0, 0, size, size);
        // size / 2 is integer division before the float conversion, so a size of 121 gives a
        // radius of 60.0.
        final float roundPxf = size / 2;

        // A rounded rectangle whose radius is half its side is a full circle, and it serves as the
        // mask.
        canvas.drawRoundRect(rectF, roundPxf, roundPxf, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle has already been drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source is scaled into the square, so a 200x120 image is squeezed into 120x120.
        canvas.drawBitmap(bitmap, null, rectF, paint);
        return output;
    }
}

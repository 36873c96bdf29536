/*
 * Shows a draggable ball in its own application window above the current activity. A tap hides the
 * ball and opens a control dialog. setLayout adds or removes the window through WindowManager.
 * Touches go from onTouch to touchDown, touchMove and touchUp, which move the window by rewriting
 * its WindowManager.LayoutParams. After a drag, hideAnim slides the window to the nearer side,
 * then tilts and dims the inner XTFloating and slides it half off the edge. The paths share
 * isOnLeft, yRatio, isMove and params, and one instance is exposed through getInstance.
 */
package com.tordania.xtsdk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.ui.BaseDialog;
import com.tordania.xtsdk.ui.ControlDialog;
import com.tordania.xtsdk.utils.Utils;

public class XTUIFloating extends FrameLayout implements View.OnTouchListener {
    /**
     * In degrees: the resting ball is rotated +45 on the left side and -45 on the right; hideAnim
     * compares the current rotation against it.
     */
    private final int tiltAngle = 45;//左右的倾斜角度
    /**
     * Static and public, so the dialog's dismiss callback reads the same side; reset to true by
     * the constructor and recomputed in touchUp from the ball's centre.
     */
    public static boolean isOnLeft = true;//球默认在左
    /**
     * Set in onLayout to the smaller side of the frame; used as the ball's extent when clamping y
     * and when computing the right-edge x.
     */
    private int floatingSize = 0;//就是球的尺寸
    /**
     * downX and downY are the finger's offset from the window's top-left at press, so the same
     * point of the ball stays under the finger while dragging; rawX and rawY keep the press point
     * for the move threshold.
     */
    private float downX = 0, downY = 0, rawX = 0, rawY = 0;///当前按下的位置
    public static ControlDialog controlDialog;
    /**
     * While true, onTouch ignores every event.
     */
    private boolean touchLocked = false;//当前触摸状态(锁定为时不支持触摸)

    /**
     * Refreshed from the screen size on each setLayout call; zero before the first call, which the
     * clamps and side test depend on.
     */
    private int width = 0,height = 0;//限制落球区域


    private ValueAnimator valueAnimator = null;
    private WindowManager windowManager = null;
    private Runnable runnable = null;
    /**
     * A window position to restore: saved by setLayout when detaching, or by updateLayoutParams
     * when an update fails; setLayout applies it on the next show and then clears it.
     */
    private WindowManager.LayoutParams params = null;
    private int edgeMargin = 4;//边缘留出距离

    /**
     * Vertical position as a fraction of screen height, e.g. with height 1920 the default third
     * puts y at 640.
     */
    private float yRatio = 1f / 3;//Y轴比例
     /**
      * Starts true so the first hideAnim after showing takes the animated slide-to-edge branch.
      */
     private boolean isMove = true;

    /**
     * The shared instance is built when the class loads, through the no-arg constructor, so
     * MyLifecycleListener.getActivity() must already return a context at that point. It keeps only
     * that activity's application context, so the activity can still be collected.
     */
    private static XTUIFloating myFloating = new XTUIFloating();

   private String TAG="XTUIFloating";


    private XTFloating xtFloating=null;

    /**
     * Used by the static field above; the ball is built against the application context of
     * whatever activity is current.
     */
    public XTUIFloating() {
        this(MyLifecycleListener.getActivity().getApplicationContext());
    }

    public XTUIFloating(Context context) {
        this(context, null);
    }

    public XTUIFloating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTUIFloating(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    public  static  XTUIFloating getInstance(){
      return  myFloating;
    }
    public XTUIFloating(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isOnLeft = true;

        // Posted by setLayout so hideAnim runs once the window is attached, and removed whenever
        // the ball is detached.
        runnable = new Utils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                hideAnim();
            }
        };
        addFloating(context, attrs);

    }
    /**
     * 加载漂浮球的效果
     *
     * @param context
     * @param attrs
     */
    private void addFloating(Context context, AttributeSet attrs) {
        int dp = 48;//dp
        FrameLayout.LayoutParams layoutParams;
        // The inner ball is 48 dp square; edgeMargin is converted from dp to px in place here.
        int size = Utils.dp2px(dp);
        this.edgeMargin = Utils.dp2px(this.edgeMargin);
        setOnTouchListener(this);
        layoutParams = new FrameLayout.LayoutParams(size, size);
        // The frame wraps its content, so its size follows the 48 dp child, and onLayout derives
        // floatingSize from it.
        this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
   xtFloating=new XTFloating(context);
        this.addView(xtFloating,layoutParams);
    }

    /**
     * 设置悬浮球的显示状态 显示还是影藏
     *
     */
    public void setLayout(boolean isShow) {
        try {
                // Nothing is shown or hidden unless the user is logged in.
                if (!Utils.getIsLogin()) {
                    return;
                }
                BaseDialog dialog = new BaseDialog();
                // Showing is refused while the control dialog, or the BaseDialog just built,
                // reports that it is showing.
                if (isShow && (Utils.isNotEmpty(controlDialog) && controlDialog.isShowing() || Utils.isNotEmpty(dialog) && dialog.isShowing())) {
                    Log.d(TAG, "setLayout: Control center in reality");
                    return;
                }
                width = Utils.getScreenWidth();
                height = Utils.getScreenHeight();
                // If the ball is already attached and no position is saved, its current window
                // params are kept and it is detached at once, so a show re-adds it at the same
                // spot instead of adding it twice.
                if (Utils.isNotEmpty(this.getParent()) && Utils.isEmpty(params)) {
                    this.removeCallbacks(runnable);
                    params = (WindowManager.LayoutParams) this.getLayoutParams();
                    this.windowManager.removeViewImmediate(this);
                }
                if (isShow) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                    // Wrap content in both dimensions makes the window exactly the ball's size.
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//默认MATCH_PARENT
                    layoutParams.width = layoutParams.height;
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    // Left/top gravity makes x and y plain offsets from the screen's top-left,
                    // which the drag, clamp and edge arithmetic all assume.
                    layoutParams.gravity= Gravity.LEFT|Gravity.TOP;

                    if (Utils.isNotEmpty(params)) {

                        layoutParams.x = params.x;
                        layoutParams.y = params.y;


                    } else {
                        // With no saved position, y starts at a fifth of the height in portrait
                        // and half in landscape, e.g. 400 for a 2000 px portrait screen.
                        layoutParams.x=(int) this.getX();
                        layoutParams.y= (int) (  height/ (Utils.isPortrait()?5:2));
                    }
                    this.windowManager = (WindowManager) MyLifecycleListener.getActivity().getSystemService(Context.WINDOW_SERVICE);
                    this.windowManager.addView(this, layoutParams);
                    // The y from yRatio then wins after clamping: with height 1800 the default
                    // ratio gives 600, so an initial 360 is moved to 600.
                    if (height * yRatio != layoutParams.y) {
                        this.setY(height * this.yRatio);
                    }
                    // Posting defers hideAnim until after the add, when getLayoutParams returns
                    // the window params it edits.
                    this.post(runnable);
                    // Cleared so the next detach in this method can save a fresh position.
                    this.params = null;
                    Utils.isShowFloatDialog = true;
                }else if (Utils.isShowFloatDialog){
                    // The block above may already have detached the ball.
                    if (Utils.isNotEmpty(this.getParent())) {
                        this.windowManager.removeView(this);
                    }
                    Utils.isShowFloatDialog = false;
                    removeCallbacks(runnable);
                }

        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "setLayout: Hover ball operation failed", e);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on each layout because the frame's size is only known after measuring.
        this.floatingSize = Math.min(this.getWidth(), this.getHeight());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false when detached or locked lets the event go unhandled.
        if (!Utils.isNotEmpty(this.getParent()) || this.touchLocked) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return this.touchDown(event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return this.touchUp(event);
                case MotionEvent.ACTION_MOVE:
                    return this.touchMove(event);
                default:
                    return false;
            }
        }
    }

    private boolean touchDown(MotionEvent event) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
        // Example: finger at (300, 900) on a window at (250, 800) gives offsets (50, 100); moving
        // the finger to (400, 1000) then places the window at (350, 900).
        this.downX = event.getRawX() - layoutParams.x;
        this.downY = event.getRawY() - layoutParams.y;
        this.rawX = event.getRawX();
        this.rawY = event.getRawY();
        // Pressed means upright and fully opaque; setX(0) pulls the inner ball back from its
        // half-hidden translation.
        setDefaultFloatingState(true);

        xtFloating.setX(0.0f);
        Log.e(TAG, "touchDown: rawX = " + rawX + "  rawY = "+ rawY+" downX="+downX + "  downY = "+downY);
        return true;

    }

    /**
     * 设置移动限制
     *
     * @param event
     * @return
     */
    private boolean touchMove(MotionEvent event) {
        float currentX = event.getRawX();
        float currentY = event.getRawY();
        Log.e(TAG, "touchMove: rawX = "+rawX + "  rawY = "+rawY + "  currentX = "+currentX + "  currentY = "+currentY);
        // A move is applied only when the finger is more than 10 px from where it went down
        // (rawX, rawY) on either axis. Any applied move sets isMove.
        if ((Math.abs(currentX - this.rawX) > 10.0F || Math.abs(currentY - this.rawY) > 10.0F)) {
            setLayoutParams(currentX - this.downX, currentY - this.downY);

        }
        Log.e(TAG, "touchMove: isMove = "+this.isMove);
        // Before any drag isMove is false, so the move is reported unhandled.
        return this.isMove;
    }

    private boolean touchUp(MotionEvent event) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
        // Side is chosen by the ball's centre: with width 1080 and size 144, x 500 gives centre
        // 572, past 540, so the ball goes right.
        isOnLeft = layoutParams.x + this.floatingSize / 2.0F < this.width / 2.0F;
        // Storing y as a fraction of the height lets hideAnim and setLayout re-apply the same
        // position.
        this.yRatio = (float) layoutParams.y / this.height;

        // isMove is set only by a drag (setLayoutParams) and cleared by hideAnim. False here means
        // a tap, which opens the control dialog.
        if (this.isMove) {
            this.hideAnim();
            return this.isMove;
        } else {
            // When the dialog closes, the window x snaps to the chosen side's edge and, if still
            // logged in, hideAnim runs.
            controlDialog = new ControlDialog() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    super.onDismiss(dialogInterface);
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) XTUIFloating.this.getLayoutParams();
                    Log.e(XTUIFloating.this.TAG, "onDismiss: params.x=" + params.x + "  isOnLeft=" + XTUIFloating.isOnLeft + "  " + ((float) XTUIFloating.this.width - XTUIFloating.this.floatingSize));
                    if (XTUIFloating.isOnLeft) {
                        params.x = 0;
                    } else {
                        params.x = (int) ((float) XTUIFloating.this.width - XTUIFloating.this.floatingSize);
                    }

                    if (Utils.getIsLogin()) {
                        XTUIFloating.this.hideAnim();
                    }

                }
            };
            // The ball's window is removed while the control dialog is open.
            if (Utils.isShowFloatDialog) {
                try {
                    Utils.isShowFloatDialog = false;
                    this.windowManager.removeView(this);
                    this.removeCallbacks(runnable);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "setLayout: Hover ball operation failed", e);
                }
            }

            controlDialog.show();
            return false;
        }
    }

    /**
     * 设置默认的ICON的显示状态
     *
     * @param pressed
     */
    private void setDefaultFloatingState(boolean pressed) {

        // Example: released on the right side gives rotation -45 and alpha 0.6.
        xtFloating.setRotation(pressed ? 0.0F : (float) (isOnLeft ? 1 : -1) * tiltAngle);
        xtFloating.setAlpha(pressed ? 1.0F : 0.6F);
    }

    protected void setLayoutParams(float x, float y) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
        layoutParams.x = (int) x;
        layoutParams.y = (int) y;
        updateLayoutParams(layoutParams);
        // Any applied move marks the gesture as a drag, so touchUp will not treat it as a tap.
        this.isMove = true;
    }

    private void updateLayoutParams(WindowManager.LayoutParams layoutParams) {
        try {
            this.windowManager.updateViewLayout(this, layoutParams);
        } catch (Throwable e) {
            // A failed update, for example while detached, keeps the params so setLayout can reuse
            // that position on the next show.
            this.params = layoutParams;
            Log.w(TAG, "updateLayoutParams: " + e);
        }


    }

    /**
     * 自动隐藏
     */
    private void hideAnim() {
        // With no pending drag and x exactly at the right edge, the ball only tilts and slides;
        // otherwise the window is first animated to the edge.
        if (!isMove && !isNotAtRightEdge()) {
            if (this.xtFloating.getRotation() != tiltAngle) {
                setDefaultFloatingState(false);
                this.translationX();
            } else {
                this.translationX();
            }

        } else {
            if (Utils.isNotEmpty(this.valueAnimator)) {
                this.valueAnimator.cancel();
            }

            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
            Log.e(TAG, "hideAnim: layoutParams.x=" + layoutParams.x + "  isOnLeft=" + XTUIFloating.isOnLeft + "  " + ((float) width - this.floatingSize));
            // Slides the window x over 200 ms to 0 or width minus size, e.g. 936 for width 1080
            // and size 144.
            this.valueAnimator = ValueAnimator.ofFloat(layoutParams.x, (isOnLeft ? 0.0F : (float) this.width - this.floatingSize)).setDuration(200L);
            this.valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // The same params object is changed on each frame and pushed to the window.
                    layoutParams.x = ((Float) animator.getAnimatedValue()).intValue();
                    XTUIFloating.this.updateLayoutParams(layoutParams);
                }
            });
            this.valueAnimator.addListener(new MyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    animator.cancel();
                    // Once at the edge, the ball takes its resting tilt and alpha and slides half
                    // out.
                    XTUIFloating.this.setDefaultFloatingState(false);
                    XTUIFloating.this.translationX();
                }
            });
            this.valueAnimator.start();
        }

        // y is re-applied from yRatio with clamping, and isMove is cleared so a later release
        // without movement counts as a tap.
        this.setY(height * this.yRatio);
        this.isMove = false;
    }

    /**
     * 左右移动效果
     */
    private void translationX() {
        // Half the ball's size toward the outer side, e.g. -72 on the left for size 144; only the
        // inner view moves, so half of it leaves the screen.
        int offset = isOnLeft ? -this.floatingSize : this.floatingSize;
        offset /= 2;
        Log.e(TAG, "translationX: offset = " + offset + "  isOnLeft=" + isOnLeft + "  floatingSize=" + floatingSize);
        this.xtFloating.animate().translationX(offset).setListener(new MyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animator.cancel();
            }
        }).start();
    }

    private boolean isNotAtRightEdge() {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
        // Compares the window x with the exact right-edge x that the slide animation ends on.
        return layoutParams.x != (float) this.width - this.floatingSize;
    }

    @Override
    public void setY(float y) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
        // Negative y becomes 0; other values are capped at height minus size, e.g. 1900 becomes
        // 1776 for height 1920 and size 144.
        if (0.0F > y) {
            layoutParams.y = Math.max((int) y, 0);
        } else {
            layoutParams.y = Math.min((int) y, this.height - this.floatingSize);
        }

        updateLayoutParams(layoutParams);
    }

    /**
     * Empty callbacks so the anonymous listeners above override only onAnimationEnd.
     */
    public class MyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

}

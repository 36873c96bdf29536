/*
 * Checks the auto-login banner on a second start and the floating ball's dragging, edge snapping
 * and taps, each test starting its own SdkServer. Every test first logs an account in through
 * Robo.loginNewAccount. It then clears ShadowLog so that Robo.loggedIn reports only what the next
 * start logs. Touches reach the ball directly through dispatchTouchEvent, and its window position
 * is read back from its WindowManager.LayoutParams.
 */
package com.ql.sdk.xingmainew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.ql.game.GameActivity;

/**
 * The auto-login banner on a second start, and the floating ball with the user centre. Native
 * graphics, so that the round logo's pixels can be read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreensTest {

    @Before
    public void setUp() throws Exception {
        Robo.server();
    }

    private static void touch(XTUIFloating ball, int action, float x, float y) {
        // Builds an event with down and event time 0 and no meta state, passing x and y through
        // unchanged.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void secondStartBannerShowsRoundLogoAndLogsInAfterThreeSeconds() throws Exception {
        // The first login saves the account, so the next start shows the banner instead of the
        // login dialog.
        Robo.loginNewAccount("dave");
        String firstLogin = Robo.loggedIn();
        ShadowLog.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        Robo.waitUntil(() -> Robo.showing("brSwitch") != null);
        Dialog banner = Robo.showing("brSwitch");
        assertEquals("dave", Robo.<TextView>view(banner, "brAccount").getText().toString());
        ImageView logo = Robo.view(banner, "brLogo");
        // Waits until the logo's bitmap is 64 pixels wide before reading its pixels.
        Robo.waitUntil(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);
        Bitmap round = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Shifting an ARGB pixel right by 24 leaves its alpha, so the corner must be fully
        // transparent and the centre at 32,32 opaque, as a circular crop of a 64-pixel image
        // gives.
        assertEquals(0, round.getPixel(0, 0) >>> 24);
        assertEquals(255, round.getPixel(32, 32) >>> 24);

        // After three seconds of looper time the banner closes and login completes without the
        // bind or identify dialogs, logging the same line as the first login.
        Robo.idleFor(3000);
        assertFalse(banner.isShowing());
        Robo.waitUntil(() -> Robo.loggedIn() != null);
        assertNull(Robo.showing("xtBind"));
        assertNull(Robo.showing("xtIdentify"));
        assertEquals(firstLogin, Robo.loggedIn());
    }

    @Test
    public void switchClearsTheSavedLoginAndAWrongPasswordFails() throws Exception {
        Robo.loginNewAccount("erin");
        ShadowLog.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        Robo.waitUntil(() -> Robo.showing("brSwitch") != null);
        // Switch must delete the saved login and open the login dialog.
        Robo.view(Robo.showing("brSwitch"), "brSwitch").performClick();
        assertNull(Utils.getLoginData());
        Dialog login = Robo.showing("xtLogin");
        Robo.<EditText>view(login, "xtAccount").setText("erin");
        Robo.<EditText>view(login, "xtPassword").setText("wrong");
        Robo.view(login, "xtLogin").performClick();
        Robo.waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // Even three seconds later, a failed login must neither log in nor close the dialog.
        Robo.idleFor(3000);
        assertNull(Robo.loggedIn());
        assertTrue(login.isShowing());
        login.dismiss();
        login.show();
        Robo.idleFor(100);
        assertTrue(login.isShowing());
    }

    @Test
    public void ballSnapsToTheNearerEdgeAndATapOpensTheUserCentre() throws Exception {
        Robo.loginNewAccount("frank");
        XTUIFloating ball = XTUIFloating.getInstance();
        // Lets the ball settle before its layout params are read.
        Robo.idleFor(500);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int size = Math.min(ball.getWidth(), ball.getHeight());
        int width = Utils.getScreenWidth();
        float grabY = params.y + 10;
        touch(ball, MotionEvent.ACTION_DOWN, params.x + 10, grabY);
        // The finger moves 200 px down, so y ends at params.y + 200, which equals grabY + 190;
        // releasing near the right edge snaps x to width - size.
        touch(ball, MotionEvent.ACTION_MOVE, width - 100, grabY + 200);
        touch(ball, MotionEvent.ACTION_UP, width - 100, grabY + 200);
        Robo.idleFor(500);
        params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertFalse(XTUIFloating.isOnLeft);
        assertEquals(width - size, params.x);
        assertEquals((int) grabY + 190, params.y);
        // The first child leans -45 degrees on the right edge and 45 on the left.
        assertEquals(-45f, ball.getChildAt(0).getRotation(), 0f);

        touch(ball, MotionEvent.ACTION_DOWN, width - 10, grabY + 200);
        touch(ball, MotionEvent.ACTION_MOVE, 100, grabY);
        touch(ball, MotionEvent.ACTION_UP, 100, grabY);
        Robo.idleFor(500);
        assertTrue(XTUIFloating.isOnLeft);
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertEquals(45f, ball.getChildAt(0).getRotation(), 0f);

        touch(ball, MotionEvent.ACTION_DOWN, 10, grabY);
        // A 2-pixel move still counts as a tap and opens the user centre, during which the ball is
        // detached.
        touch(ball, MotionEvent.ACTION_MOVE, 12, grabY + 2);
        touch(ball, MotionEvent.ACTION_UP, 12, grabY + 2);
        Dialog centre = Robo.showing("xtLogout");
        assertEquals("frank", Robo.<TextView>view(centre, "xtAccount").getText().toString());
        assertNull(ball.getParent());
        centre.dismiss();
        Robo.idleFor(500);
        assertNotNull(ball.getParent());

        touch(ball, MotionEvent.ACTION_DOWN, 10, grabY);
        touch(ball, MotionEvent.ACTION_UP, 10, grabY);
        // Logging out from the centre clears the login flag and removes the ball.
        Robo.view(Robo.showing("xtLogout"), "xtLogout").performClick();
        Robo.idleFor(500);
        assertFalse(Utils.getIsLogin());
        assertNull(ball.getParent());
    }
}

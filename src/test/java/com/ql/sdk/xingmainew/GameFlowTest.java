/*
 * Drives the game activity and the SDK through init, login, payment, role reporting, logout and
 * exit against the SdkServer that setUp starts. Outcomes are checked through toasts, dialogs, the
 * GameActivity log and the orders and roles the server recorded. Dialogs are located by resource
 * name with Robo.showing, and Robo.waitUntil lets HTTP answers arrive on the main looper before
 * the next step.
 */
package com.ql.sdk.xingmainew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import com.ql.game.GameActivity;
import com.ql.sdk.bean.RoleInfo;
import com.ql.sdk.listener.OnPayCallback;
import com.ql.sdk.listener.PayParam;
import com.tordania.xtsdk.server.SdkServer;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's jobs, run through the stand-in game and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
    private SdkServer server;
    /**
     * Both callbacks record "code message" here, so a test can check how many answers came and in
     * what order.
     */
    private final List<String> payResults = new ArrayList<>();
    private final OnPayCallback payCallback = new OnPayCallback() {
        @Override
        public void paySuccess(int code, String msg) {
            payResults.add(code + " " + msg);
        }

        @Override
        public void payError(int code, String msg) {
            payResults.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Kept in a field so tests can read the recorded orders and roles and mark an order paid.
        server = Robo.server();
    }

    private static PayParam order(String attach) {
        PayParam pay = new PayParam();
        // The payment test expects this to reach the server as price 1999, the amount times 100.
        pay.money = "19.99";
        pay.attach = attach;
        pay.productName = "60钻石";
        return pay;
    }

    @Test
    public void initThenQueuedLoginRunsTheLoginSteps() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The protocol dialog is open when the game starts, and the login dialog is expected only
        // after it is agreed.
        Robo.view(Robo.showing("obvifen_common_protocol_agree_btn"), "obvifen_common_protocol_agree_btn").performClick();
        Robo.waitUntil(() -> Robo.showing("xtLogin") != null);
        Dialog login = Robo.showing("xtLogin");
        Robo.<EditText>view(login, "xtAccount").setText("alice");
        // Only the account is filled, so the click must raise the missing-credentials toast and
        // leave the dialog open.
        Robo.view(login, "xtLogin").performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());

        Robo.<EditText>view(login, "xtPassword").setText("secret");
        Robo.view(login, "xtLogin").performClick();
        Robo.waitUntil(() -> Robo.showing("xtBind") != null);
        // A three-digit phone must be rejected with a format toast; binding is then skipped, which
        // is why the saved phone is expected to be empty.
        Robo.<EditText>view(Robo.showing("xtBind"), "xtPhone").setText("123");
        Robo.view(Robo.showing("xtBind"), "xtBind").performClick();
        Robo.waitUntil(() -> "手机号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        Robo.view(Robo.showing("xtBind"), "xtSkip").performClick();
        Robo.waitUntil(() -> Robo.showing("xtIdentify") != null);
        Robo.<EditText>view(Robo.showing("xtIdentify"), "xtName").setText("爱丽丝");
        Robo.<EditText>view(Robo.showing("xtIdentify"), "xtIdNumber").setText("11010519491231002X");
        Robo.view(Robo.showing("xtIdentify"), "xtIdentify").performClick();
        Robo.waitUntil(() -> Robo.loggedIn() != null);

        // The openId in the game's login log line must match the one saved through Utils.
        assertEquals("login: code=1 openId=" + Utils.getLoginData().getTrumpet().getOpenId() + " 登录成功", Robo.loggedIn());
        assertTrue(Utils.isShowFloatDialog);
        assertEquals("", Utils.getLoginData().getUserData().getPhone());
        assertTrue(Utils.getLoginData().getUserData().isIdentified());
    }

    @Test
    public void wrongAppKeyToastsInitFailure() throws Exception {
        // Replaces the app key in the package manager's copy of the meta-data after setUp started
        // the server with the real key, so init is expected to fail.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Bundle meta = shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        meta.putString("XINGTU_APPKEY", "wrong");
        // Agreement is preset so no protocol dialog holds init back.
        Utils.setAgreeProtocol(true);
        Robolectric.buildActivity(GameActivity.class).setup();
        Robo.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("初始化失败:appId或appKey错误", ShadowToast.getTextOfLatestToast());
        // A failed init must not go on to show the login dialog.
        assertNull(Robo.showing("xtLogin"));
    }

    @Test
    public void payIsRefusedBeforeLoginAndUntilTheOrderIsPaid() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.sdk.pay(game, order("order-1"), payCallback);
        // Moves the looper clock a little so whatever the refusal posted runs before the toast is
        // read.
        Robo.idleFor(10);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        game = Robo.loginNewAccount("payer");
        game.sdk.pay(game, order("order-1"), payCallback);
        Robo.waitUntil(() -> payResults.size() == 1);
        // The order is not yet paid, so the first attempt must fail with code -1.
        assertEquals("-1 支付失败", payResults.get(0));
        assertEquals("1999", server.orders.get("order-1").price);

        // Once the server marks it paid, the same attach id must succeed with code 1.
        server.markPaid("order-1");
        game.sdk.pay(game, order("order-1"), payCallback);
        Robo.waitUntil(() -> payResults.size() == 2);
        assertEquals("1 支付成功", payResults.get(1));
    }

    @Test
    public void roleReportsReachTheServerTwoSecondsApart() throws Exception {
        GameActivity game = Robo.loginNewAccount("roler");
        int before = server.roles.size();
        for (int event = 1; event <= 2; event++) {
            RoleInfo role = new RoleInfo();
            role.roleId = "r1";
            role.roleLevel = String.valueOf(event);
            role.roleEvent = event;
            game.sdk.updateGameRoleData(game, role, new com.ql.sdk.listener.OnUploadCallback() {
            });
        }
        Robo.waitUntil(() -> server.roles.size() == before + 1);
        // After 1900 ms of looper time, plus 200 ms of real time for background threads and one
        // more idle, the second report must still be held because 2000 ms have not passed on the
        // looper.
        Robo.idleFor(1900);
        Thread.sleep(200);
        Robo.idleFor(0);
        assertEquals(before + 1, server.roles.size());
        // The next 100 ms reaches 2000 ms after the first report and releases the second.
        Robo.idleFor(100);
        Robo.waitUntil(() -> server.roles.size() == before + 2);
        assertEquals("create", server.roles.get(before).get("event"));
        assertEquals("levelUp", server.roles.get(before + 1).get("event"));
    }

    @Test
    public void logoutEndsTheSessionAndExitEndsTheProcess() throws Exception {
        GameActivity game = Robo.loginNewAccount("leaver");
        boolean[] loggedOut = {false};
        game.sdk.setUserLogoutCallback(() -> loggedOut[0] = true);
        game.sdk.logout(game);
        // The logout callback must run before logout returns; the ball must be detached and
        // payment refused again.
        assertTrue(loggedOut[0]);
        assertNull(XTUIFloating.getInstance().getParent());
        game.sdk.pay(game, order("order-2"), payCallback);
        Robo.idleFor(10);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        game.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否退出游戏？", shadowOf(confirm).getMessage());
        // Confirming must call System.exit with 0, which exitStatus intercepts; idleFor(0) runs
        // whatever the click posted.
        assertEquals(0, Robo.exitStatus(() -> {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Robo.idleFor(0);
        }));
        assertTrue(game.isFinishing());
    }
}

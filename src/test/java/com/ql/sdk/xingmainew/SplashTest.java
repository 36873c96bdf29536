/*
 * Tests the three splash paths, each against its own SdkServer: the SDK's SplashDialog over any
 * activity's first resume, the adapter's XingTuSplashActivity and the aggregator's SplashActivity.
 * Dialogs are found through the agree button's resource name. The next started activity is read
 * from the Robolectric shadow, and exits are caught with Robo.exitStatus. Private state in
 * MyLifecycleListener and QdPlatInfo is set through reflection to prepare each case.
 */
package com.ql.sdk.xingmainew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.platinfo.api.SplashActivity;
import com.ql.game.GameActivity;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.event.XTEventListener;
import com.tordania.xtsdk.ui.SplashDialog;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The three splashes: the SDK's own, the adapter's and the aggregator's.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final String AGREE = "obvifen_common_protocol_agree_btn";

    @Before
    public void setUp() throws Exception {
        Robo.server();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sdkSplashShowsOnFirstResumeThenInitsTheAgreedApp() throws Exception {
        Field shown = MyLifecycleListener.class.getDeclaredField("isShowedSplash");
        shown.setAccessible(true);
        // Clears the singleton's private shown flag so the splash appears again.
        shown.set(MyLifecycleListener.getInstance(), false);
        Utils.setAgreeProtocol(true);
        Utils.saveAppInfo("10086", "xt-demo-key");
        List<String> events = new CopyOnWriteArrayList<>();
        // A dynamic proxy records every listener call as its method name and first argument; the
        // thread-safe list accepts calls from any thread.
        XTSdkApi.getInstance().setEventListener((XTEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{XTEventListener.class}, (proxy, method, args) -> events.add(method.getName() + " " + args[0])));

        Robolectric.buildActivity(Activity.class).setup();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        // 1500 ms of looper time must close the splash, which by then has started init itself.
        Robo.idleFor(1500);
        assertFalse(splash.isShowing());
        assertTrue(Contents.autoInitializer);
        Robo.waitUntil(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("onInitFinished") && events.get(0).contains("code=success"));
    }

    @Test
    public void adapterSplashOpensTheGameOnAgreeAndSkipsTheDialogNextTime() {
        Activity splash = Robolectric.buildActivity(XingTuSplashActivity.class).setup().get();
        Robo.view(Robo.showing(AGREE), AGREE).performClick();
        assertEquals(GameActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        // The agreement is now saved, so a second start skips the dialog and opens the game at
        // once.
        Activity again = Robolectric.buildActivity(XingTuSplashActivity.class).setup().get();
        assertNull(Robo.showing(AGREE));
        assertEquals(GameActivity.class.getName(), started(again));
    }

    @Test
    public void adapterSplashRefusalExitsWithOne() {
        Robolectric.buildActivity(XingTuSplashActivity.class).setup();
        Dialog dialog = Robo.showing(AGREE);
        // Refusing must exit with status 1 and leave the agreement unsaved.
        assertEquals(1, Robo.exitStatus(() -> Robo.view(dialog, "obvifen_common_protocol_cancel_btn").performClick()));
        assertFalse(Utils.isAgreeProtocol());
    }

    @Test
    public void aggregatorSplashShowsItsAppsProtocolAndOpensTheMainActivity() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = Robo.showing(AGREE);
        WebView web = Robo.view(dialog, "obvifen_common_protocol_content_web");
        assertEquals("http://127.0.0.1:18231/protocol?appid=10086&ditch=1", shadowOf(web).getLastLoadedUrl());
        Robo.view(dialog, AGREE).performClick();
        assertEquals(GameActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aggregatorSplashCancelAndBackWithoutHistoryExitWithZero() {
        for (String button : new String[]{"obvifen_common_protocol_cancel_btn", "obvifen_common_protocol_back_ly"}) {
            // Each button gets a fresh splash, and both must exit with 0 and close the dialog.
            Robolectric.buildActivity(SplashActivity.class).setup();
            Dialog dialog = Robo.showing(AGREE);
            assertEquals(0, Robo.exitStatus(() -> Robo.view(dialog, button).performClick()));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aggregatorSplashTakesACustomUrlOrSkipsTheProtocol() throws Exception {
        Field field = QdPlatInfo.class.getDeclaredField("platInfo");
        field.setAccessible(true);
        // Edits the Properties inside the QdPlatInfo instance, so the values apply to splashes
        // started afterwards.
        Properties platInfo = (Properties) field.get(QdPlatInfo.getInstance(RuntimeEnvironment.getApplication()));
        try {
            platInfo.setProperty("AgreeUrl", "http://127.0.0.1:18231/protocol?custom=1");
            Robolectric.buildActivity(SplashActivity.class).setup();
            WebView web = Robo.view(Robo.showing(AGREE), "obvifen_common_protocol_content_web");
            assertEquals("http://127.0.0.1:18231/protocol?custom=1", shadowOf(web).getLastLoadedUrl());

            // IsUseQdProtocol 1 must skip the protocol dialog; the old dialog is dismissed first
            // so showing(AGREE) cannot find it.
            platInfo.setProperty("IsUseQdProtocol", "1");
            Robo.showing(AGREE).dismiss();
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertNull(Robo.showing(AGREE));
            assertEquals(GameActivity.class.getName(), started(splash));
        } finally {
            // Restores the empty AgreeUrl and IsUseQdProtocol 0 that the other aggregator tests
            // expect.
            platInfo.setProperty("AgreeUrl", "");
            platInfo.setProperty("IsUseQdProtocol", "0");
        }
    }
}

/*
 * Robolectric tests that drive the app's launch flow through SplashActivity: the protocol dialogs
 * on a fresh install, the splash ad on later starts, the fallbacks when the API or ad server fails
 * or stays silent, the review home and the hot-start ad after time away. Each test sets
 * preferences through SPUtils and fields of AppConfig, then starts the splash. It then polls with
 * until or inRealTime, clicking visible text through Host, until the expected dialog or top
 * activity appears. adErrorOrSilenceMovesOn and reviewBuildOpensReviewHome put their AppConfig or
 * admin setting back in finally. background() fakes time away by stopping the live activities and
 * moving EarnApplication's lastBackTime back by the given span.
 */
package com.quatatec.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanledex.sdk.opensdk.AdSdk;
import com.quatatec.EarnApplication;
import com.quatatec.chengyu.ChengyuFragment;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.config.AppConfig;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.ui.activity.ChneyuReviewActivity;
import com.quatatec.earnsdk.ui.activity.HotStartActivity;
import com.quatatec.earnsdk.ui.activity.MainActivity;
import com.quatatec.earnsdk.ui.activity.SplashActivity;
import com.quatatec.earnsdk.ui.dialog.ProtocolGuideDialog;
import com.quatatec.earnsdk.ui.dialog.ProtocolKeepDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SplashTest extends AppTest {
    /**
     * The Robolectric application. It is used for the EarnApplication type check, permission
     * checks, started intents and the reflective lastBackTime field.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** EarnApplication: the delegate (config, toast view) and the SDKs are set up at start. */
    @Test
    public void appStartSetsUpDelegateAndSdks() {
        assertTrue(app instanceof EarnApplication);
        // AppConfig.BASE_URL must equal the earn.api system property once the application has
        // started.
        assertEquals(System.getProperty("earn.api"), AppConfig.BASE_URL);
        ToastUtils.showShort("你好");
        // ToastUtils must show a toast with its own view; the text is read from that view's
        // android.R.id.message TextView.
        View v = ShadowToast.getLatestToast().getView();
        assertEquals("你好", ((TextView) v.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(AdSdk.getIdProvider());
        assertEquals(ChengyuFragment.class, GlobalInfoHelper.sHomeFragment);
    }

    /** Fresh install, agree: the flag is stored, then MainActivity at once (no ad), permission denied or granted. */
    @Test
    public void firstStartAgreeOpensMainDirectly() {
        // Runs one fresh install per answer. Host.permissionAnswer is set before the splash
        // starts, so the permission prompt is answered that way.
        for (String answer : new String[]{"deny", "grant"}) {
            Host.permissionAnswer = answer;
            // Deleting the flag makes every round a first start. SPUtils.get with default true
            // then yields true until agreeing stores false.
            SPUtils.delete("sp_first_start");
            start(SplashActivity.class);
            assertTrue(until(10000, () -> Host.click("同意并继续")));
            assertFalse(SPUtils.get("sp_first_start", true));
            assertTrue(until(4000, () -> Host.top() instanceof MainActivity));
            // checkSelfPermission gives 0 (PERMISSION_GRANTED) only in the "grant" round.
            assertEquals(answer.equals("grant"), app.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0);
        }
    }

    /** Decline: the keep dialog; "think again" goes back to the first dialog, "exit" goes home with the flag kept. */
    @Test
    public void declineShowsKeepDialogThenHome() {
        start(SplashActivity.class);
        assertTrue(until(10000, () -> Host.click("不同意")));
        assertTrue(until(500, () -> Host.click("再想想")));
        // After "再想想" the keep dialog is gone and only the guide dialog is counted.
        assertEquals(1, Host.dialogs().size());
        assertTrue(Host.dialogs().get(0) instanceof ProtocolGuideDialog);
        Host.click("不同意");
        // Declining again adds a keep dialog as the second entry, after the guide.
        assertTrue(Host.dialogs().get(1) instanceof ProtocolKeepDialog);
        assertTrue(until(500, () -> Host.click("不同意并退出")));
        // Exiting starts an intent with the HOME category rather than MainActivity.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The flag still reads as its default true, so declining stores nothing.
        assertTrue(SPUtils.get("sp_first_start", true));
    }

    /** Later start: splash ad, Back swallowed, close -> MainActivity with the launching extras. */
    @Test
    public void laterStartShowsAdThenMain() {
        SPUtils.put("sp_first_start", false);
        // The "from" extra is put on the launching intent so it can be checked later on
        // MainActivity.
        SplashActivity s = Host.launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("from", "push"));
        assertTrue(inRealTime(4500, () -> adShown(s)));
        assertTrue(Host.dialogs().isEmpty());
        // A full Back press, both down and up, must leave the splash running while the ad is up.
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(s.isFinishing());
        Host.click("跳过");
        Host.settle(100);
        assertTrue(Host.top() instanceof MainActivity);
        assertEquals("push", Host.top().getIntent().getStringExtra("from"));
    }

    /** No API server at a fresh start: the protocol still shows and leads home. */
    @Test
    public void offlineStartStillReachesHome() {
        // API requests go to CLOSED, yet the protocol dialog and then MainActivity must still
        // appear.
        AppConfig.BASE_URL = CLOSED;
        start(SplashActivity.class);
        assertTrue(until(10000, () -> Host.click("同意并继续")));
        assertTrue(until(4000, () -> Host.top() instanceof MainActivity));
    }

    /** More than 3 register days: the second splash ad is preloaded and follows the first. */
    @Test
    public void secondCachedAdFollowsFirst() {
        SPUtils.put("sp_first_start", false);
        // A register-days value of 5 is above the threshold of 3 that enables the second splash
        // ad.
        SPUtils.put("sp_register_days", 5);
        SplashActivity s = start(SplashActivity.class);
        assertTrue(inRealTime(4500, () -> adShown(s) && MidasAdUtils.hasCached("android_jjcy_openscreen_coldshuang")));
        Host.click("跳过");
        Host.settle(100);
        // After the first skip, the same SplashActivity stays on top and shows the second ad. Only
        // the second skip leads to MainActivity.
        assertTrue(Host.top() == s && adShown(s));
        Host.click("跳过");
        Host.settle(100);
        assertTrue(Host.top() instanceof MainActivity);
    }

    /** Ad error: MainActivity at once; an ad server that never answers: MainActivity after the 5 s fallback. */
    @Test
    public void adErrorOrSilenceMovesOn() throws Exception {
        SPUtils.put("sp_first_start", false);
        // Port 0 binds any free port. This socket accepts only when accept() is called, so ad
        // requests to it get no answer.
        try (ServerSocket silent = new ServerSocket(0)) {
            // This socket is closed as soon as its port is taken, so requests to that port are
            // refused and the ad fails at once.
            try (ServerSocket closed = new ServerSocket(0)) {
                AppConfig.AD_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
            }
            start(SplashActivity.class);
            assertTrue(until(4000, () -> Host.top() instanceof MainActivity));
            AppConfig.AD_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // With a 1 ms timeout, accept() throws when no connection waits, so each poll below
            // returns at once instead of blocking.
            silent.setSoTimeout(1);
            start(SplashActivity.class);
            // the home screen left below may ask for ads too: only the splash slot's request is kept waiting
            Socket[] splashAd = new Socket[1];
            assertTrue(until(4000, () -> {
                try {
                    Socket request = silent.accept();
                    // A 1 s read timeout keeps a connection that sends nothing from holding up the
                    // poll.
                    request.setSoTimeout(1000);
                    // The request line decides the case: only the splash slot's request
                    // (slot=210001) is held open, and other ad requests are closed.
                    if (new BufferedReader(new InputStreamReader(request.getInputStream())).readLine().contains("slot=210001")) {
                        splashAd[0] = request;
                    } else {
                        request.close();
                    }
                } catch (Exception e) {
                    // none yet
                }
                return splashAd[0] != null;
            }));
            // 4 s after the request arrived the splash is still on top. After 1.2 s more, 5.2 s in
            // total, the 5 s fallback must have opened MainActivity.
            Host.settle(4000);
            assertTrue(Host.top() instanceof SplashActivity);
            Host.settle(1200);
            assertTrue(Host.top() instanceof MainActivity);
            // The held request is closed only after the fallback has been checked.
            splashAd[0].close();
        } finally {
            // The ad URL comes back from the earn.ad system property, even when an assertion
            // fails.
            AppConfig.AD_URL = System.getProperty("earn.ad");
        }
    }

    /** Review build: ChneyuReviewActivity with the quiz and no streak area; no hot start. */
    @Test
    public void reviewBuildOpensReviewHome() throws Exception {
        // admin("review=true") switches to the review build for this test; finally switches it
        // back.
        admin("review=true");
        try {
            start(SplashActivity.class);
            assertTrue(until(10000, () -> Host.click("同意并继续")));
            assertTrue(until(10000, () -> Host.top() instanceof ChneyuReviewActivity
                    && Host.texts(Host.top().getWindow().getDecorView()).contains("选出正确的成语")));
            // The texts under the window must not include 连对 anywhere.
            assertFalse(Host.texts(Host.top().getWindow().getDecorView()).toString().contains("连对"));
            // 6 s away is above the 5 s hot-start limit, yet the review home stays on top.
            background(6000);
            assertTrue(Host.top() instanceof ChneyuReviewActivity);
        } finally {
            admin("review=false");
        }
    }

    /** Hot start: only after more than 5 s in the background and not from the splash; the ad, then back. */
    @Test
    public void hotStartAfterFiveSecondsAway() throws Exception {
        start(SplashActivity.class);
        // Waits only until the protocol dialog is up, so the app is still on the splash when it
        // goes to the background.
        assertTrue(until(10000, () -> !Host.dialogs().isEmpty()));
        // Being away from the splash does not start a hot start, even for 6 s.
        background(6000);
        assertTrue(Host.top() instanceof SplashActivity);
        Host.click("同意并继续");
        assertTrue(until(10000, () -> Host.top() instanceof MainActivity));
        Activity main = Host.top();
        // 4 s away is under the limit, so the same MainActivity instance stays on top.
        background(4000);
        assertTrue(Host.top() == main);
        background(6000);
        assertTrue(Host.top() instanceof HotStartActivity);
        Activity hot = Host.top();
        assertTrue(inRealTime(4500, () -> adShown(hot)));
        // After the hot-start ad, the same MainActivity instance must come back, not a new one.
        assertTrue(until(6000, () -> Host.top() == main));
    }

    /**
     * An ad counts as shown when its skip text 跳过 appears among the texts under adContainer.
     */
    private static boolean adShown(Activity a) {
        return Host.texts(a.findViewById(R.id.adContainer)).contains("跳过");
    }


    /** Sends the app to the background for ms (the app reads real time), then back. */
    private void background(long ms) throws Exception {
        // Works on a copy of Host.activities, so the loops below see a fixed list.
        List<ActivityController<? extends Activity>> live = new ArrayList<>(Host.activities);
        // Stops from the top activity down, the order in which a leaving app's activities stop.
        for (int i = live.size() - 1; i >= 0; i--) {
            live.get(i).pause().stop();
        }
        // lastBackTime is read after the stops, when the app has recorded the time it went away.
        Field f = field(EarnApplication.class, "lastBackTime");
        long t = f.getLong(app);
        // A zero value is left alone, so no time away is faked. Otherwise, for example, t = 100000
        // and ms = 6000 give 94000, and on resume the app sees about 6 s plus the real gap.
        if (t != 0) {
            f.setLong(app, t - ms);
        }
        // Restarts and resumes from the bottom up, so the top activity resumes last.
        for (ActivityController<? extends Activity> c : live) {
            c.restart().resume();
        }
        // Lets work posted on resume, such as opening HotStartActivity, run before the caller
        // checks the top.
        Host.settle(500);
    }
}

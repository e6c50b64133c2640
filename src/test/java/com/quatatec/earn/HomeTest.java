package com.quatatec.earn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;
import com.lanledex.sdk.core.ad.AdVideoActivity;
import com.quatatec.chengyu.ChengyuFragment;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.base.SimpleWebActivity;
import com.quatatec.earnsdk.base.SimpleWebDialog;
import com.quatatec.earnsdk.config.CommConstants;
import com.quatatec.earnsdk.helper.DeviceHelper;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.statistics.NormalStatisticsEvent;
import com.quatatec.earnsdk.ui.activity.MainActivity;
import com.quatatec.earnsdk.ui.dialog.LuckPanDialog;
import com.quatatec.earnsdk.ui.dialog.RewardIncreaseDialog;
import com.quatatec.earnsdk.ui.dialog.RewardReceiveDialog;
import com.quatatec.earnsdk.ui.dialog.SignDialog;
import com.quatatec.earnsdk.ui.hongbao.GuessHongBaoDialog;
import com.quatatec.earnsdk.ui.widget.textbannerlibrary.TextBannerView;
import com.quatatec.earnsdk.utils.ConfigUtils;
import com.quatatec.earnsdk.utils.DoubleClickUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import com.quatatec.plus.statistic.plus.XNPlusConfigApi;

import org.junit.After;
import org.junit.Test;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The home screen as a user reaches it after the splash, against the stub server. */
public class HomeTest extends AppTest {
    MainActivity a;
    List<DataSource> sounds = new ArrayList<>();
    TestScheduler rx = new TestScheduler(); // the screen's Rx timers (notices, gift box) run on it

    /** What the splash asks first (switches, ad kinds, notices), then the home screen of a new user. */
    MainActivity home(String admin) throws Exception {
        admin(admin);
        field(DeviceHelper.class, "sDeviceId").set(null, null); // statics outlive a test: new device, new user
        field(DoubleClickUtils.class, "sLastClickTime").set(null, -500L); // the clock restarts each test
        LoginHelper.clearLoginInfo();
        RxJavaPlugins.setComputationSchedulerHandler(s -> rx);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sounds.add(ds);
            return new ShadowMediaPlayer.MediaInfo(600000, 100);
        });
        GlobalInfoHelper.sNotices = null;
        ConfigUtils.requestAppConfig(null);
        HttpApi.requestAdConfigs();
        HttpApi.getNotifyInfo(null);
        until(() -> GlobalInfoHelper.sNotices != null);
        a = start(MainActivity.class);
        until(() -> a.getSupportFragmentManager().findFragmentById(R.id.layHomeContainer) instanceof ChengyuFragment);
        return a;
    }

    @After
    public void reset() throws Exception {
        RxJavaPlugins.reset();
        admin("review=false&panSwitch=true&signSwitch=true&jiangSwitch=true&versionCode=1&dayOffset=0");
    }

    static void admin(String q) throws Exception {
        new URL(System.getProperty("earn.api") + "admin/set?" + q).openStream().close();
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void until(BooleanSupplier c) {
        long t0 = System.currentTimeMillis(); int k = 0;
        try {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            Host.settle(50); k++;
        }
        } finally { System.out.println("UNTIL steps=" + k + " ms=" + (System.currentTimeMillis() - t0) + " at " + new Throwable().getStackTrace()[1]); }
        assertTrue(c.getAsBoolean());
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T shown(Class<T> c) {
        List<Dialog> l = Host.dialogs();
        for (int i = l.size() - 1; i >= 0; i--) {
            if (c.isInstance(l.get(i))) return (T) l.get(i);
        }
        return null;
    }

    static boolean shows(Class<? extends Dialog> c, String text) {
        Dialog d = shown(c);
        return d != null && Host.texts(d.getWindow().getDecorView()).contains(text);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    ViewGroup tabs() {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabIndicator)).getChildAt(0)).getChildAt(0);
    }

    /** The red packet's video: watched until the reward counts (15 s), then closed; the reward dialog follows. */
    static RewardIncreaseDialog watch(Dialog receive) {
        receive.findViewById(R.id.layReceive).performClick();
        until(() -> Host.top() instanceof AdVideoActivity);
        Host.settle(200); // prepared and playing
        idle(15000);
        Host.top().onBackPressed();
        until(() -> !(Host.top() instanceof AdVideoActivity) && shown(RewardIncreaseDialog.class) != null);
        return shown(RewardIncreaseDialog.class);
    }

    /** Job 4: login stored, quiz, labels, wheel popup, tabs, notices, red dot, version check. */
    @Test
    public void logsInAndFillsTheHomeScreen() throws Exception {
        GlobalInfoHelper.sHasReceiveRed = -1;
        home("versionCode=2");
        assertTrue(LoginHelper.isLogin());
        assertEquals(1, (int) SPUtils.get("sp_register_days", 0));
        assertNull(shown(AlertDialog.class));
        until(() -> GlobalInfoHelper.sHasReceiveRed == 0);
        assertEquals("0.00元", text(a.findViewById(R.id.tvCurrentGold)));
        until(() -> shows(LuckPanDialog.class, "今日剩余次数：3"));
        assertEquals("6", text(a.findViewById(R.id.tvDot)));
        until(() -> shown(AlertDialog.class) != null); // the version check, 2 s after the data
        assertEquals(4, tabs().getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView icon = tabs().getChildAt(i).findViewById(R.id.ivTabIcon);
            until(() -> icon.getDrawable() != null);
            assertEquals(i >= 2, icon.getDrawable() instanceof LottieDrawable);
        }
        TextBannerView notice = a.findViewById(R.id.tvNotify);
        int n = GlobalInfoHelper.sNotices.size();
        assertEquals(n, notice.getChildCount());
        int shown = notice.getDisplayedChild();
        idle(4000);
        assertEquals((shown + 1) % n, notice.getDisplayedChild());
        rx.advanceTimeBy(n * 4000, TimeUnit.MILLISECONDS);
        idle(50);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llNotify).getVisibility());
        rx.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        idle(50);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.llNotify).getVisibility());
    }

    /** Rule: a review build gets the quiz and nothing more. */
    @Test
    public void reviewBuildShowsOnlyTheQuiz() throws Exception {
        home("review=true");
        Host.settle(2500);
        assertEquals(0, tabs().getChildCount());
        assertTrue(Host.dialogs().isEmpty());
        assertEquals("", text(a.findViewById(R.id.tvDot)));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ivBubble1).getVisibility());
    }

    /** Rule: tabs and the wheel popup follow the server's switches; a tab's action goes by its id. */
    @Test
    public void tabsFollowTheSwitches() throws Exception {
        home("panSwitch=false&signSwitch=false");
        Host.settle(500);
        assertEquals(2, tabs().getChildCount());
        assertNull(shown(LuckPanDialog.class));
        tabs().getChildAt(1).performClick();
        assertTrue(shows(SimpleWebDialog.class, "[web " + CommConstants.YAO_JIANG_URL + "]"));
    }

    /** Job 4: each tab opens its dialog with its sound and statistic. */
    @Test
    public void tabsOpenTheirDialogs() throws Exception {
        home("");
        XNPlusConfigApi.getInstance().init();
        Object[][] tabs = {{SimpleWebDialog.class, R.raw.snd_task, NormalStatisticsEvent.shouyezhujiemian_lingquanzhongxin_click},
                {SignDialog.class, R.raw.snd_sign, NormalStatisticsEvent.shouyezhujiemian_meiriqiandao_click},
                {LuckPanDialog.class, 0, NormalStatisticsEvent.shouyezhujiemian_hongbaozhuanpan_click},
                {SimpleWebDialog.class, R.raw.snd_jiang, NormalStatisticsEvent.shouyezhujiemian_xingyunchoujiang_click}};
        for (int i = 0; i < 4; i++) {
            for (Dialog d : Host.dialogs()) d.dismiss();
            sounds.clear();
            tabs().getChildAt(i).performClick();
            Dialog d = shown((Class<Dialog>) tabs[i][0]);
            assertNotNull(d);
            assertEquals((int) tabs[i][1] != 0, sounds.contains(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + tabs[i][1])));
            List<String> rec = XNPlusConfigApi.getInstance().getRecords();
            assertTrue(rec.subList(rec.size() - 2, rec.size()).toString().contains("event " + tabs[i][2]));
        }
    }

    /** Job 6 and its visibility rules: tap, BUBBLE red packet, reward on the home screen, hidden until refreshTime. */
    @Test
    public void bubbleGivesItsReward() throws Exception {
        home("");
        View bubble = a.findViewById(R.id.ivBubble3); // a ticket bubble
        until(() -> bubble.getVisibility() == View.VISIBLE);
        bubble.performClick();
        RewardIncreaseDialog reward = watch(shown(RewardReceiveDialog.class));
        assertSame(a, ((ContextWrapper) reward.getContext()).getBaseContext());
        assertEquals("1个", text(a.findViewById(R.id.tvCurrentTicket))); // event 10003
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        idle(30000);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        a.finish();
        a = start(MainActivity.class); // the server now gives the bubble a delay: it shows later
        until(() -> a.findViewById(R.id.ivBubble1).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ivBubble3).getVisibility());
        idle(30000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivBubble3).getVisibility());
    }

    /** Job 7 and the dot rule: a red packet in cool-down is not counted. */
    @Test
    public void redPacketOpens() throws Exception {
        home("");
        until(() -> "6".equals(text(a.findViewById(R.id.tvDot))));
        a.findViewById(R.id.ivGuessRed).performClick();
        until(() -> shows(GuessHongBaoDialog.class, "可拆红包：6个"));
        ((ViewGroup) shown(GuessHongBaoDialog.class).findViewById(R.id.layRedList)).getChildAt(0).performClick();
        assertTrue(shows(RewardReceiveDialog.class, "拆红包"));
        assertNotNull(watch(shown(RewardReceiveDialog.class)));
        until(() -> shows(GuessHongBaoDialog.class, "可拆红包：5个"));
        assertEquals("5", text(a.findViewById(R.id.tvDot)));
    }

    /** Job 7: sign today (SIGN red packet), then make up a missed day (MISS). */
    @Test
    public void signAndMakeUp() throws Exception {
        home("");
        admin("dayOffset=1"); // a day later: yesterday was missed
        for (Dialog d : Host.dialogs()) d.dismiss();
        tabs().getChildAt(1).performClick();
        until(() -> shows(SignDialog.class, "已连续签到0天，可补签1天"));
        shown(SignDialog.class).findViewById(R.id.tvSign).performClick();
        assertTrue(shows(RewardReceiveDialog.class, "签到红包"));
        watch(shown(RewardReceiveDialog.class));
        until(() -> shows(SignDialog.class, "补签"));
        shown(SignDialog.class).findViewById(R.id.tvSign).performClick();
        assertTrue(shows(RewardReceiveDialog.class, "补签红包"));
        watch(shown(RewardReceiveDialog.class));
        until(() -> shows(SignDialog.class, "已连续签到2天"));
    }

    /** Job 7: a spin of the wheel gives a prize and lowers the spins left. */
    @Test
    public void wheelSpins() throws Exception {
        home("");
        until(() -> shows(LuckPanDialog.class, "今日剩余次数：3"));
        shown(LuckPanDialog.class).findViewById(R.id.tvStartPan).performClick();
        Host.settle(2100);
        until(() -> shown(RewardIncreaseDialog.class) != null && shows(LuckPanDialog.class, "今日剩余次数：2"));
    }
}

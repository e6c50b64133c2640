/*
 * Drives MainActivity through Robolectric against the stub API server. home() sets server
 * switches, sends RxJava's computation timers to a TestScheduler, records each media source the
 * shadow player opens, repeats the splash's requests and starts the screen once the notices have
 * arrived. Tests then click views, move the main looper with idle() or Host.settle() and the Rx
 * timers with rx.advanceTimeBy(), and find dialogs through shown() and shows(). reset() runs after
 * each test and puts back the server switches, which the stub server keeps across tests, and
 * RxJava's default schedulers.
 */
package com.quatatec.earn;

import static com.quatatec.earnsdk.config.CommConstants.*;
import static com.quatatec.earnsdk.statistics.NormalStatisticsEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;
import com.lanledex.sdk.core.ad.AdVideoActivity;
import com.quatatec.chengyu.ChengyuFragment;
import com.quatatec.commoncore.event.EventBusUtils;
import com.quatatec.commoncore.event.EventMessage;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.base.SimpleWebActivity;
import com.quatatec.earnsdk.base.SimpleWebDialog;
import com.quatatec.earnsdk.helper.AudioManager;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.ui.activity.MainActivity;
import com.quatatec.earnsdk.ui.dialog.*;
import com.quatatec.earnsdk.ui.hongbao.GuessHongBaoDialog;
import com.quatatec.earnsdk.ui.widget.textbannerlibrary.TextBannerView;
import com.quatatec.earnsdk.utils.ConfigUtils;
import com.quatatec.plus.statistic.plus.XNPlusConfigApi;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home screen (MainActivity) as a user reaches it after the splash. */
public class HomeTest extends AppTest {
    /**
     * The screen under test; home() sets it, and a test that restarts MainActivity replaces it.
     */
    MainActivity a;
    /**
     * Every DataSource the shadow player was asked about, in order; tests clear it before a click
     * and then check which sound resource it gained.
     */
    List<DataSource> sounds = new ArrayList<>();
    /**
     * A TestScheduler's clock moves only on advanceTimeBy, so these timers stay still while the
     * looper is idled.
     */
    TestScheduler rx = new TestScheduler(); // the screen's Rx timers (notices, gift box)

    /** What the splash asks first (switches, ad kinds, notices), then home for a new user. */
    void home(String admin) throws Exception {
        // The switches go to the server before any request, so the config answers already reflect
        // them.
        admin(admin);
        // Every Rx computation timer created from here on runs on rx and fires only when a test
        // advances rx; reset() undoes this.
        RxJavaPlugins.setComputationSchedulerHandler(s -> rx);
        // Each source is recorded and reported as 600000 ms long with a 100 ms preparation delay,
        // so background music does not end during a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sounds.add(ds);
            return new ShadowMediaPlayer.MediaInfo(600000, 100);
        });
        // Cleared so that the wait below ends only once getNotifyInfo's answer has set it, not on
        // a value left by an earlier test.
        GlobalInfoHelper.sNotices = null;
        ConfigUtils.requestAppConfig(null);
        HttpApi.requestAdConfigs();
        HttpApi.getNotifyInfo(null);
        until(() -> GlobalInfoHelper.sNotices != null);
        // Started only after the notices are in, so the screen sees them when it is created.
        a = start(MainActivity.class);
        // The quiz fragment in the home container marks the screen as built.
        until(() -> a.getSupportFragmentManager().findFragmentById(R.id.layHomeContainer) instanceof ChengyuFragment);
        landed(); // the screen's popups are up, as a user sees them
    }

    /**
     * Under JUnit 4 this runs before the base class's cleanUp; every server switch these tests
     * change (review, panSwitch, signSwitch, versionCode, dayOffset) is set back to the value the
     * other tests expect.
     */
    @After
    public void reset() throws Exception {
        RxJavaPlugins.reset();
        admin("review=false&panSwitch=true&signSwitch=true&versionCode=1&dayOffset=0");
    }


    /** Jumps the clock: what is due runs once, at the end. */
    static void idle(long ms) {
        // Only the looper moves here; Rx timers need rx.advanceTimeBy.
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
        // True only when a dialog of class c is found and Host.texts of its window's decor view
        // contains the given text.
        Dialog d = shown(c);
        return d != null && Host.texts(d.getWindow().getDecorView()).contains(text);
    }

    static void closeAll() {
        // Clears earlier dialogs so that the next shown() finds what the next click opens.
        for (Dialog d : Host.dialogs()) d.dismiss();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    ViewGroup tabs() {
        // The tab row: the first child of tabIndicator's first child holds one view per tab, each
        // with an ivTabIcon; tests count and click these.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabIndicator)).getChildAt(0)).getChildAt(0);
    }

    /** The red packet's video, watched until the reward counts (15 s), then closed. */
    static RewardIncreaseDialog watch(Dialog receive) {
        // The click on layReceive opens the ad video.
        receive.findViewById(R.id.layReceive).performClick();
        until(() -> Host.top() instanceof AdVideoActivity);
        Host.settle(200); // playing
        // A single 15 s jump covers the whole viewing time the reward needs before Back closes the
        // video.
        idle(15000);
        Host.top().onBackPressed();
        // Waits for both conditions: the video has closed and the reward dialog is open.
        until(() -> !(Host.top() instanceof AdVideoActivity) && shown(RewardIncreaseDialog.class) != null);
        return shown(RewardIncreaseDialog.class);
    }

    /** Job 4: login stored, quiz, labels, wheel popup, tabs, notices, red dot, version check. */
    @Test
    public void logsInAndFillsTheHomeScreen() throws Exception {
        // Set to -1 so the wait below proves that home()'s answers set it to 0.
        GlobalInfoHelper.sHasReceiveRed = -1;
        // The AlertDialog awaited below depends on versionCode=2 on the server; reset() sets it
        // back to 1.
        home("versionCode=2");
        assertTrue(LoginHelper.isLogin());
        // A new user's first day counts as register day 1.
        assertEquals(1, (int) SPUtils.get("sp_register_days", 0));
        assertNull(shown(AlertDialog.class));
        until(() -> GlobalInfoHelper.sHasReceiveRed == 0);
        assertEquals("0.00元", text(R.id.tvCurrentGold));
        // The dot shows the 6 red packets the stub server has to open.
        assertEquals("6", text(R.id.tvDot));
        until(() -> shows(LuckPanDialog.class, "今日剩余次数：3"));
        until(() -> shown(AlertDialog.class) != null); // the version check, 2 s later
        assertEquals(4, tabs().getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView icon = tabs().getChildAt(i).findViewById(R.id.ivTabIcon);
            until(() -> icon.getDrawable() != null);
            // Tabs 0 and 1 use plain drawables, tabs 2 and 3 use Lottie animations.
            assertEquals(i >= 2, icon.getDrawable() instanceof LottieDrawable);
        }
        TextBannerView notice = a.findViewById(R.id.tvNotify);
        int n = GlobalInfoHelper.sNotices.size(), first = notice.getDisplayedChild();
        assertEquals(n, notice.getChildCount());
        // After 4 s on the looper the banner shows the next notice and wraps around: with n = 3
        // and first = 2 it shows child 0.
        idle(4000);
        assertEquals((first + 1) % n, notice.getDisplayedChild());
        // After n × 4 s on rx the notice row is still visible, and 200 ms more on rx hide it, so
        // the row's hiding is driven by Rx and not by the looper; each idle(50) lets the resulting
        // UI work run.
        rx.advanceTimeBy(n * 4000, TimeUnit.MILLISECONDS);
        idle(50);
        assertEquals(View.VISIBLE, vis(R.id.llNotify));
        rx.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        idle(50);
        assertEquals(View.INVISIBLE, vis(R.id.llNotify));
        // With one notice set before a new screen starts, the row is visible again on start.
        GlobalInfoHelper.sNotices = List.of("红包币满0.3元即可提现到微信");
        a.finish();
        a = start(MainActivity.class);
        assertEquals(View.VISIBLE, vis(R.id.llNotify));
    }

    /** Rule: a review build gets the quiz and nothing more. */
    @Test
    public void reviewBuildShowsOnlyTheQuiz() throws Exception {
        home("review=true");
        // 2.5 s runs past the 2 s delay of the version check, so no dialog may appear at all.
        Host.settle(2500);
        assertEquals(0, tabs().getChildCount());
        assertTrue(Host.dialogs().isEmpty());
        assertEquals("", text(R.id.tvDot));
    }

    /** Rule: tabs and the wheel popup follow the switches; a tab acts by its id. */
    @Test
    public void tabsFollowTheSwitches() throws Exception {
        // With both switches off, 2 tabs remain and no wheel popup opens; the second tab still
        // opens the YAO_JIANG_URL web dialog, so a tab acts by its id and not by its position.
        home("panSwitch=false&signSwitch=false");
        Host.settle(500);
        assertEquals(2, tabs().getChildCount());
        assertNull(shown(LuckPanDialog.class));
        tabs().getChildAt(1).performClick();
        assertTrue(shows(SimpleWebDialog.class, "[web " + YAO_JIANG_URL + "]"));
    }

    /** Job 4: each tab opens its dialog, with its sound and statistic. */
    @Test
    public void tabsOpenTheirDialogs() throws Exception {
        home("");
        // The statistics API is initialised so that its records hold the click events checked
        // below.
        XNPlusConfigApi.getInstance().init();
        // Per tab: the dialog class, a text it must show, the expected sound resource (0 for none)
        // and the statistics event.
        Object[][] tabs = {{SimpleWebDialog.class, "[web " + TASK_LIST_URL + "]", R.raw.snd_task, shouyezhujiemian_lingquanzhongxin_click},
                {SignDialog.class, "每日签到", R.raw.snd_sign, shouyezhujiemian_meiriqiandao_click},
                {LuckPanDialog.class, "红包转盘", 0, shouyezhujiemian_hongbaozhuanpan_click},
                {SimpleWebDialog.class, "[web " + YAO_JIANG_URL + "]", R.raw.snd_jiang, shouyezhujiemian_xingyunchoujiang_click}};
        for (int i = 0; i < 4; i++) {
            closeAll();
            sounds.clear();
            tabs().getChildAt(i).performClick();
            assertTrue(shows((Class<Dialog>) tabs[i][0], (String) tabs[i][1]));
            // A sound is matched by its android.resource URI; for the wheel tab the URI ends in 0,
            // which must not appear.
            assertEquals((int) tabs[i][2] != 0, sounds.contains(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + tabs[i][2])));
            List<String> rec = XNPlusConfigApi.getInstance().getRecords();
            // Only the last two records are searched, so an event from an earlier tab's click
            // cannot satisfy this tab.
            assertTrue(rec.subList(rec.size() - 2, rec.size()).toString().contains("event " + tabs[i][3]));
        }
    }

    /** Job 6 and the visibility rules: tap, BUBBLE red packet, reward on the home screen; back after refreshTime. */
    @Test
    public void bubbleGivesItsReward() throws Exception {
        home("");
        until(() -> vis(R.id.ivBubble3) == View.VISIBLE); // a ticket bubble
        a.findViewById(R.id.ivBubble3).performClick();
        RewardIncreaseDialog reward = watch(shown(RewardReceiveDialog.class));
        // The reward dialog's context wraps a itself, so it is shown on the home screen.
        assertSame(a, ((ContextWrapper) reward.getContext()).getBaseContext());
        assertEquals("1个", text(R.id.tvCurrentTicket)); // event 10003
        // The tapped bubble hides after the reward and is back within 30 s of looper time.
        assertEquals(View.INVISIBLE, vis(R.id.ivBubble3));
        idle(30000);
        assertEquals(View.VISIBLE, vis(R.id.ivBubble3));
        a.finish();
        a = start(MainActivity.class); // the server now delays that bubble
        // Another visible bubble shows that the bubbles are set up before bubble 3 is checked to
        // be still hidden.
        until(() -> vis(R.id.ivBubble1) == View.VISIBLE);
        assertEquals(View.INVISIBLE, vis(R.id.ivBubble3));
        idle(30000);
        assertEquals(View.VISIBLE, vis(R.id.ivBubble3));
    }

    /** Job 7 and the dot rule: a red packet in cool-down is not counted. */
    @Test
    public void redPacketOpens() throws Exception {
        home("");
        // Six openable packets are expected before the list opens.
        until(() -> "6".equals(text(R.id.tvDot)));
        a.findViewById(R.id.ivGuessRed).performClick();
        until(() -> shows(GuessHongBaoDialog.class, "可拆红包：6个"));
        ((ViewGroup) shown(GuessHongBaoDialog.class).findViewById(R.id.layRedList)).getChildAt(0).performClick();
        assertTrue(shows(RewardReceiveDialog.class, "拆红包"));
        watch(shown(RewardReceiveDialog.class));
        until(() -> shows(GuessHongBaoDialog.class, "可拆红包：5个"));
        // With one packet opened and cooling down, the dialog and the home dot both count 5.
        assertEquals("5", text(R.id.tvDot));
    }

    /** Job 7: sign today (SIGN red packet), then make up a missed day (MISS). */
    @Test
    public void signAndMakeUp() throws Exception {
        home("");
        // Set after home(), so only the sign dialog's requests see the next day.
        admin("dayOffset=1"); // a day later: yesterday was missed
        // Closes home()'s popups so that the sign dialog is the one on top.
        closeAll();
        tabs().getChildAt(1).performClick();
        until(() -> shows(SignDialog.class, "已连续签到0天，可补签1天"));
        // The same tvSign button first signs today and then makes up the missed day; the streak
        // ends at 2.
        shown(SignDialog.class).findViewById(R.id.tvSign).performClick();
        assertTrue(shows(RewardReceiveDialog.class, "签到红包"));
        watch(shown(RewardReceiveDialog.class));
        until(() -> shows(SignDialog.class, "补签"));
        shown(SignDialog.class).findViewById(R.id.tvSign).performClick();
        assertTrue(shows(RewardReceiveDialog.class, "补签红包"));
        watch(shown(RewardReceiveDialog.class));
        until(() -> shows(SignDialog.class, "已连续签到2天"));
    }

    /** Job 7: a spin gives a prize and lowers the spins left. */
    @Test
    public void wheelSpins() throws Exception {
        home("");
        until(() -> shows(LuckPanDialog.class, "今日剩余次数：3"));
        shown(LuckPanDialog.class).findViewById(R.id.tvStartPan).performClick();
        // 2.1 s on the looper lets the spin run before the prize dialog and the lower count are
        // awaited.
        Host.settle(2100);
        until(() -> shown(RewardIncreaseDialog.class) != null && shows(LuckPanDialog.class, "今日剩余次数：2"));
    }

    /** Jobs 4, 7: music follows the screen and settings, sounds their switch; withdraw from gold and tickets. */
    @Test
    public void settingsMusicAndWithdraw() throws Exception {
        home("");
        // The last controller in Host.activities is taken as a's, so its lifecycle can be stepped.
        ActivityController<?> c = Host.activities.get(Host.activities.size() - 1);
        // The background player is read from AudioManager's private static by reflection.
        MediaPlayer music = (MediaPlayer) field(AudioManager.class, "sBgPlayer").get(null);
        assertTrue(music.isPlaying());
        // Music stops when the screen stops and plays again when it resumes.
        c.pause().stop();
        assertFalse(music.isPlaying());
        c.start().resume();
        assertTrue(music.isPlaying());
        a.findViewById(R.id.ivSetting).performClick();
        shown(SettingDialog.class).findViewById(R.id.swMusic).performClick();
        shown(SettingDialog.class).findViewById(R.id.swSound).performClick();
        // Turning the music switch off stops the player at once, and it stays stopped through a
        // stop and resume.
        assertFalse(music.isPlaying());
        c.pause().stop().start().resume();
        assertFalse(music.isPlaying());
        // With the sound switch off, a tab click opens no sound source.
        sounds.clear();
        tabs().getChildAt(0).performClick();
        assertTrue(sounds.isEmpty());
        closeAll();
        a.findViewById(R.id.layGold).performClick();
        // The wallet dialog is kept to show that the ticket row opens this same dialog again.
        SimpleWebDialog wallet = shown(SimpleWebDialog.class);
        assertTrue(shows(SimpleWebDialog.class, "[web " + WALLET_URL + "]"));
        wallet.dismiss();
        a.findViewById(R.id.layTicket).performClick();
        assertTrue(wallet.isShowing());
    }

    /** Job 4: Back asks before leaving; events 10003, 10004, 10006, 10007; the red dot and bubble loops end with the screen. */
    @Test
    public void backAndEvents() throws Exception {
        home("");
        until(() -> shown(LuckPanDialog.class) != null);
        LuckPanDialog pan = shown(LuckPanDialog.class);
        pan.dismiss();
        // Event 10006 shows the dismissed wheel dialog again; 10007 opens the YAO_JIANG_URL web
        // dialog.
        EventBusUtils.post(new EventMessage<>(10006));
        assertTrue(pan.isShowing());
        EventBusUtils.post(new EventMessage<>(10007));
        assertTrue(shows(SimpleWebDialog.class, "[web " + YAO_JIANG_URL + "]"));
        // 10003 refreshes the ticket label from GlobalInfoHelper.currentTicket.
        GlobalInfoHelper.currentTicket = 9;
        EventBusUtils.post(new EventMessage<>(10003));
        assertEquals("9个", text(R.id.tvCurrentTicket));
        String token = LoginHelper.getToken();
        // 10004 clears the login; the app then logs in again and gets the same token back from the
        // stub server.
        EventBusUtils.post(new EventMessage<>(10004));
        assertFalse(LoginHelper.isLogin());
        until(LoginHelper::isLogin);
        assertEquals(token, LoginHelper.getToken());
        // Back opens ExitSuggestDialog: tvPlay closes it and keeps the screen, tvExit finishes the
        // screen.
        a.onBackPressed();
        shown(ExitSuggestDialog.class).findViewById(R.id.tvPlay).performClick();
        assertNull(shown(ExitSuggestDialog.class));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        shown(ExitSuggestDialog.class).findViewById(R.id.tvExit).performClick();
        assertTrue(a.isFinishing());
        Host.settle(100);
        TextView dot = a.findViewById(R.id.tvDot);
        View bubble = a.findViewById(R.id.ivBubble1);
        // A marker text that the dot's loop would overwrite if it still ran.
        dot.setText("x");
        idle(2500); // the float under way ends
        // Four checks 250 ms apart see neither the dot nor the bubble move, so both loops stopped
        // with the screen.
        for (int i = 0; i < 4; i++) {
            idle(250);
            assertEquals("x", dot.getText().toString());
            assertEquals(0f, bubble.getTranslationY(), 0f);
        }
    }

    /** Job 4 and the position rule: banner 2 on the gift box (blinks, plays the ad), 1 on the activity button. */
    @Test
    public void bannersByPosition() throws Exception {
        home("");
        // ivLiHe shows banner 2 (the gift box), ivLiActive banner 1.
        ImageView gift = a.findViewById(R.id.ivLiHe), active = a.findViewById(R.id.ivLiActive);
        until(() -> gift.getDrawable() != null && active.getDrawable() != null);
        assertEquals(View.VISIBLE, gift.getVisibility());
        // One second on rx starts the gift box's blink animation.
        rx.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(50);
        assertNotNull(gift.getAnimation());
        gift.performClick();
        // The ad's text appears in adContainer after the gift box is clicked.
        until(() -> Host.texts(a.findViewById(R.id.adContainer)).toString().contains("广告 · "));
        active.performClick();
        Host.settle(100);
        assertTrue(Host.top() instanceof SimpleWebActivity);
        // The activity button opens SimpleWebActivity with the url and title from the stub
        // server's banner.
        assertEquals(System.getProperty("earn.api") + "h5/activity.html", Host.top().getIntent().getStringExtra("url"));
        assertEquals("限时活动", Host.top().getIntent().getStringExtra("title"));
    }
}

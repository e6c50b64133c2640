/*
 * Plays the idiom quiz in ChengyuFragment on MainActivity against the stub API server. home()
 * repeats the splash's config, ad and login requests, then starts the screen and waits for a
 * question or a toast. Tests read the two answer buttons, tap the right or the wrong one by
 * checking it against RIGHT, follow the reward, error and red packet dialogs through their ad
 * videos with watch(), and match the statistics records added since @Before with events(). Private
 * fragment methods (showNewDialog, getRate) are called by reflection to test their rules directly.
 */
package com.quatatec.earn;

import static com.quatatec.earnsdk.helper.GlobalInfoHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledex.sdk.core.ad.AdVideoActivity;
import com.quatatec.chengyu.ChengyuFragment;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.earnsdk.config.AppConfig;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.ui.activity.MainActivity;
import com.quatatec.earnsdk.ui.dialog.*;
import com.quatatec.earnsdk.utils.ConfigUtils;
import com.quatatec.plus.statistic.plus.XNPlusConfigApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.function.Supplier;

public class QuizTest extends AppTest {
    /**
     * RIGHT joins the stub server's correct idioms in order, and an answer is right when RIGHT
     * contains it; NET is the toast shown when a question request fails.
     */
    private static final String RIGHT = "一心一意七上八下画蛇添足东张西望对牛弹琴千军万马", NET = "当前网络不稳定，请检查网络连接~";
    private ChengyuFragment f;
    /**
     * Statistics records present before the test; events() removes them so that only this test's
     * records are matched.
     */
    private List<String> before;
    /**
     * networkFailure sets it to CLOSED; home() applies it only after login, so only the later
     * requests fail.
     */
    private String url; // API server for home()

    @Before
    public void fresh() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // 1 s clips
        SPUtils.put("sp_music_on", false); // a looping 1 s clip floods the shadow player
        before = XNPlusConfigApi.getInstance().getRecords();
    }

    /** The splash's requests, a login, then home until a question (or a toast) shows. */
    private void home(boolean red) {
        // red=true clears the shown flag so the new-user red packet may be offered; false marks it
        // as already shown.
        ChengyuFragment.sHasShowNewRed = !red;
        ConfigUtils.requestAppConfig(null);
        HttpApi.requestAdConfigs();
        HttpApi.login(null);
        // Login finishes first, so the token comes from the working server.
        assertTrue(until(10000, LoginHelper::isLogin));
        if (url != null) AppConfig.BASE_URL = url;
        MainActivity a = start(MainActivity.class);
        // Waits for the fragment, its view, and either a filled first answer or any toast (the
        // failure case).
        assertTrue(until(10000, () -> (f = (ChengyuFragment) a.getSupportFragmentManager().findFragmentById(R.id.layHomeContainer)) != null
                && f.getView() != null && (!s(v(R.id.tvAnswer1)).isEmpty() || ShadowToast.getTextOfLatestToast() != null)));
    }

    private View v(int id) {
        return f.getView().findViewById(id);
    }

    private static String s(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String s(Dialog d, int id) {
        return s(d.findViewById(id));
    }

    private static void see(Object want, Supplier<Object> got) {
        // Waits up to 10 s for a match, then asserts, so a failure reports the last value seen.
        until(10000, () -> want.equals(got.get()));
        assertEquals(want, got.get());
    }

    private static void ads(Dialog d, int a, int b) {
        // Both containers must hold at least one ad view: the product of the two child counts is
        // positive only then.
        assertTrue(until(10000, () -> ((ViewGroup) d.findViewById(a)).getChildCount() * ((ViewGroup) d.findViewById(b)).getChildCount() > 0));
    }

    /** The top dialog of a class, once shown. */
    private static <T extends Dialog> T dialog(Class<T> c) {
        assertTrue(until(10000, () -> Host.dialogs().stream().anyMatch(c::isInstance)));
        // reduce((a, b) -> b) keeps the last match in Host.dialogs().
        return c.cast(Host.dialogs().stream().filter(c::isInstance).reduce((a, b) -> b).get());
    }

    /** Clicks d's view (0: none), plays the video that opens to its end, closes it. */
    private static void watch(Dialog d, int id) {
        if (id != 0) d.findViewById(id).performClick();
        assertTrue(until(10000, () -> Host.top() instanceof AdVideoActivity));
        View close = Host.top().findViewById(R.id.iv_video_close);
        // 1.2 s runs past the 1 s clips set in fresh() before the close button is clicked.
        Host.settle(1200);
        close.performClick();
    }

    private void events(String regex) {
        List<String> l = XNPlusConfigApi.getInstance().getRecords();
        l.removeAll(before);
        // The records are matched as one string, so the regex parts joined by .* must occur in
        // that order; the list itself is the failure message.
        assertTrue(l.toString(), l.toString().matches(".*" + regex + ".*"));
    }

    /** Taps the right (or the wrong) idiom. */
    private void tap(boolean right) {
        // Taps tvAnswer1 when its rightness equals the one wanted, otherwise tvAnswer2.
        v(RIGHT.contains(s(v(R.id.tvAnswer1))) == right ? R.id.tvAnswer1 : R.id.tvAnswer2).performClick();
    }

    /** Both idioms, the right one first; a button's tag is its idiom. */
    private String answers() {
        String a = s(v(R.id.tvAnswer1)), b = s(v(R.id.tvAnswer2));
        assertEquals(a + b, "" + v(R.id.tvAnswer1).getTag() + v(R.id.tvAnswer2).getTag());
        // Example: a = 三心二意 and b = 一心一意 give 一心一意三心二意.
        return RIGHT.contains(a) ? a + b : b + a;
    }

    private String q() {
        // The streak label plus the right idiom, as 连对x1 and 七上八下 give 连对x1七上八下.
        return s(v(R.id.tvCtuCount)) + answers().substring(0, 4);
    }

    private boolean offer() throws Exception {
        // Calls the private showNewDialog; its boolean says whether the new-user packet was
        // offered.
        Method m = ChengyuFragment.class.getDeclaredMethod("showNewDialog");
        m.setAccessible(true);
        return (boolean) m.invoke(f);
    }

    /** Slots: characters both idioms share in place, selected ('_' empty). */
    private void words(String w) {
        int[] ids = {R.id.tvWord1, R.id.tvWord2, R.id.tvWord3, R.id.tvWord4};
        for (int i = 0; i < 4; i++) {
            // A '_' slot must be empty and unselected; any other character must be shown and
            // selected.
            assertEquals(w.substring(i, i + 1).replace("_", ""), s(v(ids[i])));
            assertEquals(w.charAt(i) != '_', v(ids[i]).isSelected());
        }
    }

    @Test
    public void questionShows() {
        home(false);
        // First question: 一心一意 against 三心二意, sharing 心 in place 2 and 意 in place 4.
        assertEquals("一心一意三心二意", answers());
        words("_心_意");
        tap(true);
        // One right answer gives a streak of 1 and a 15% rate, as getRate(1) does in rateBands.
        see("连对x1奖励加成15%", () -> s(v(R.id.tvCtuCount)) + s(v(R.id.tvRewardRate)));
        words("七_八_");
        tap(true);
        see("画蛇添足画龙点睛", this::answers);
        // The third question shows a picture instead of the character slots.
        assertFalse(v(R.id.layChengyuWord).isShown());
        assertTrue(v(R.id.layChengyuPic).isShown());
        assertTrue(until(10000, () -> ((ImageView) v(R.id.ivChengyuImg)).getDrawable() != null));
    }

    @Test
    public void rightAnswerPays() {
        home(false);
        tap(true);
        RewardReceiveDialog level = dialog(RewardReceiveDialog.class);
        assertEquals("+25金币", s(level, R.id.tvReceiveGold));
        // The close icon is hidden at first and shows after 2 s on the looper.
        assertEquals(View.INVISIBLE, level.findViewById(R.id.ivClose).getVisibility());
        Host.settle(2000);
        assertEquals(View.VISIBLE, level.findViewById(R.id.ivClose).getVisibility());
        ads(level, R.id.middleAdContainer, R.id.adContainer);
        watch(level, R.id.layReceive);
        assertFalse(level.isShowing());
        RewardIncreaseDialog inc = dialog(RewardIncreaseDialog.class);
        // After the first video the increase dialog shows 25 coins and a total of 25.
        assertEquals("x25累计红包币25≈0.00元", s(inc, R.id.tvRewardGold) + s(inc, R.id.tvAllReward));
        assertEquals(R.drawable.icon_home_gold, shadowOf(((ImageView) inc.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        ads(inc, R.id.middleAdContainer, R.id.bottomAdContainer);
        // The btnSX video doubles the reward to x50; in the next dialog btnSX only closes it, back
        // to MainActivity.
        watch(inc, R.id.btnSX);
        assertFalse(inc.isShowing());
        RewardIncreaseDialog dbl = dialog(RewardIncreaseDialog.class);
        assertEquals("x50", s(dbl, R.id.tvRewardGold));
        dbl.findViewById(R.id.btnSX).performClick();
        assertFalse(dbl.isShowing());
        Host.settle(300);
        assertTrue(Host.top() instanceof MainActivity);
        // xx[12] lets the answer event come from either button.
        events("xx[12]yes_click.*tongguantanchuanghb_lingqu_click.*jbdoubletanchuang_fanbei_click");
    }

    /** Revive (isOver 2) keeps the streak, skip and close (isOver 3) reset it. */
    @Test
    public void wrongAnswer() throws Exception {
        home(false);
        tap(true);
        see("连对x1七上八下", this::q);
        tap(false);
        AnswerErrorDialog err = dialog(AnswerErrorDialog.class);
        ads(err, R.id.middleAdContainer, R.id.bottomAdContainer);
        // Reviving through btnResume and its video keeps the streak at 1 and moves on to the next
        // question.
        watch(err, R.id.btnResume);
        see("连对x1画蛇添足", this::q);
        URL tasks = new URL(AppConfig.BASE_URL + "h5/task.html?token=" + LoginHelper.getToken());
        assertTrue(new String(tasks.openStream().readAllBytes(), "UTF-8").contains("看10个视频 (1/10)")); // getVideoReward(8)
        tap(false);
        // Skip resets the streak to 0 and moves on; ivClose below does the same.
        dialog(AnswerErrorDialog.class).findViewById(R.id.btnSkip).performClick();
        see("连对x0东张西望", this::q);
        tap(true);
        see("连对x1对牛弹琴", this::q);
        tap(false);
        dialog(AnswerErrorDialog.class).findViewById(R.id.ivClose).performClick();
        see("连对x0千军万马", this::q);
        tap(false);
        // After tvClose the question stays, so the right tap answers 千军万马 and the list wraps round
        // to 一心一意.
        dialog(AnswerErrorDialog.class).findViewById(R.id.tvClose).performClick();
        tap(true); // the same question again
        see("连对x1一心一意", this::q);
        events("xx[12]no_click.*shibaitanchuang_fuhuo_click.*shibaitanchuang_next_click");
    }

    /** First-day red packet instead of an answer: video, WeChat login, withdraw, full-screen ad. */
    @Test
    public void newUserRedPacket() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registers a package under that name in Robolectric's package manager before the screen
        // starts, so the app finds it installed when tvLoginWX is clicked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        home(true);
        tap(true);
        RewardReceiveDialog red = dialog(RewardReceiveDialog.class);
        assertEquals("新人红包", s(red, R.id.tvReceiveTitle));
        Host.settle(1500);
        // 1.5 s later the question is unchanged: the tap opened the red packet instead of
        // answering.
        assertEquals("连对x0一心一意", q()); // not answered
        watch(red, R.id.layReceive);
        // Watching the video sets sp_show_video_ad, which newUserConditions shows to block another
        // offer.
        assertTrue(SPUtils.get("sp_show_video_ad", false));
        dialog(LoginMainDialog.class).findViewById(R.id.tvLoginWX).performClick();
        InsertFullAdDialog ins = dialog(InsertFullAdDialog.class);
        watch(ins, 0);
        assertFalse(ins.isShowing());
    }

    /** NEW red packet: switch on, first day, under 3 shows, no video, none received, once a process. */
    @Test
    public void newUserConditions() throws Exception {
        home(true);
        // Each condition is broken in turn and then restored; only when all hold does offer()
        // return true.
        switchInfo.redSwitch = false;
        assertFalse(offer());
        switchInfo.redSwitch = true;
        sHasReceiveRed = 1;
        assertFalse(offer());
        sHasReceiveRed = 0;
        SPUtils.put("sp_show_video_ad", true);
        assertFalse(offer());
        SPUtils.put("sp_show_video_ad", false);
        SPUtils.put("sp_hong_bao_count", 3);
        assertFalse(offer());
        SPUtils.put("sp_hong_bao_count", 2);
        // A first start 24 h ago is no longer the first day.
        SPUtils.put("sp_first_start_time", System.currentTimeMillis() - 86400000L);
        assertFalse(offer());
        SPUtils.put("sp_first_start_time", System.currentTimeMillis());
        assertTrue(offer());
        // A successful offer raises the show count from 2 to 3; the next call fails even with the
        // count back at 0, the once-a-process rule.
        assertEquals(3, (int) SPUtils.get("sp_hong_bao_count", 0));
        SPUtils.put("sp_hong_bao_count", 0);
        assertFalse(offer());
    }

    /** Bonus rate bands, upper bounds inclusive. */
    @Test
    public void rateBands() throws Exception {
        Method rate = ChengyuFragment.class.getDeclaredMethod("getRate", int.class);
        rate.setAccessible(true);
        String b = "";
        // getRate takes a streak count and returns a percent string; each pair checks a band edge,
        // as 50 gives 15% and 51 gives 30%.
        for (int n : new int[]{0, 1, 50, 51, 150, 151, 300, 301, 450, 451, 500, 501, 650, 651, 750, 751}) b += rate.invoke(new ChengyuFragment(), n) + " ";
        assertEquals("0% 15% 15% 30% 30% 45% 45% 55% 55% 65% 65% 80% 80% 90% 90% 100% ", b);
    }

    /** A failed question request, then a tap with no question: the network toast. */
    @Test
    public void networkFailure() {
        // CLOSED takes effect after login, so the question request fails.
        url = CLOSED;
        home(false);
        assertEquals(NET, ShadowToast.getTextOfLatestToast());
        // After the reset, a tap with no question shows the same toast again.
        ShadowToast.reset();
        v(R.id.tvAnswer1).performClick();
        see(NET, ShadowToast::getTextOfLatestToast);
    }
}

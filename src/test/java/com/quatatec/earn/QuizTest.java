package com.quatatec.earn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledex.sdk.core.ad.AdVideoActivity;
import com.quatatec.chengyu.ChengyuFragment;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.earnsdk.config.AppConfig;
import com.quatatec.earnsdk.entity.TaskInfo;
import com.quatatec.earnsdk.helper.DeviceHelper;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public class QuizTest extends AppTest {
    private static final String RIGHT = "一心一意七上八下画蛇添足东张西望对牛弹琴", NET = "当前网络不稳定，请检查网络连接~";
    private ChengyuFragment f;
    private List<String> before;
    private String url; // another API server for the home screen

    @Before
    public void fresh() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // 1 s clips
        // a new device, hence a new user: these statics outlive the test's app
        Field id = DeviceHelper.class.getDeclaredField("sDeviceId");
        id.setAccessible(true);
        id.set(null, null);
        LoginHelper.clearLoginInfo();
        GlobalInfoHelper.sHasReceiveRed = 0;
        before = XNPlusConfigApi.getInstance().getRecords();
    }

    /** The splash's requests and a login, then the home screen until it shows a question (or a toast). */
    private void home(boolean red) {
        ChengyuFragment.sHasShowNewRed = !red;
        ConfigUtils.requestAppConfig(null);
        HttpApi.requestAdConfigs();
        HttpApi.login(null);
        assertTrue(until(LoginHelper::isLogin));
        if (url != null) AppConfig.BASE_URL = url;
        MainActivity a = start(MainActivity.class);
        assertTrue(until(() -> (f = (ChengyuFragment) a.getSupportFragmentManager().findFragmentById(R.id.layHomeContainer)) != null
                && f.getView() != null && (!s(v(R.id.tvAnswer1)).isEmpty() || ShadowToast.getTextOfLatestToast() != null)));
    }

    private View v(int id) {
        return f.getView().findViewById(id);
    }

    private static String s(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Runs the app until c holds, at most 10 s. */
    private static boolean until(BooleanSupplier c) {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) Host.settle(100);
        return c.getAsBoolean();
    }

    private static void see(Object want, Supplier<Object> got) {
        until(() -> want.equals(got.get()));
        assertEquals(want, got.get());
    }

    /** Until the dialog's containers hold an ad each. */
    private static boolean ads(Dialog d, int... ids) {
        return until(() -> {
            for (int id : ids) if (((ViewGroup) d.findViewById(id)).getChildCount() == 0) return false;
            return true;
        });
    }

    /** The top shown dialog of a class, once it shows. */
    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog(Class<T> c) {
        assertTrue(until(() -> Host.dialogs().stream().anyMatch(c::isInstance)));
        List<Dialog> l = Host.dialogs();
        for (int i = l.size() - 1; ; i--) if (c.isInstance(l.get(i))) return (T) l.get(i);
    }

    /** Clicks a dialog's view (id 0: none), plays the video the app opens to its end and closes it. */
    private static void watch(Dialog d, int id) {
        if (id != 0) d.findViewById(id).performClick();
        assertTrue(until(() -> Host.top() instanceof AdVideoActivity));
        Activity v = Host.top();
        Host.settle(1200);
        v.findViewById(R.id.iv_video_close).performClick();
        Host.settle(600);
    }

    private void events(String regex) {
        List<String> l = XNPlusConfigApi.getInstance().getRecords();
        l.removeAll(before);
        assertTrue(l.toString(), l.toString().matches(".*" + regex + ".*"));
    }

    /** Taps the button with the right (or the wrong) idiom. */
    private void tap(boolean right) {
        v(RIGHT.contains(s(v(R.id.tvAnswer1))) == right ? R.id.tvAnswer1 : R.id.tvAnswer2).performClick();
    }

    /** The two idioms, the right one first; each button's tag is the idiom it shows. */
    private String answers() {
        String a = s(v(R.id.tvAnswer1)), b = s(v(R.id.tvAnswer2));
        assertEquals(a + b, "" + v(R.id.tvAnswer1).getTag() + v(R.id.tvAnswer2).getTag());
        return RIGHT.contains(a) ? a + b : b + a;
    }

    /** Streak and right idiom. */
    private String q() {
        return s(v(R.id.tvCtuCount)) + answers().substring(0, 4);
    }

    /** The slots show the characters both idioms share in the same place, selected ('_': empty). */
    private void words(String w) {
        int[] ids = {R.id.tvWord1, R.id.tvWord2, R.id.tvWord3, R.id.tvWord4};
        for (int i = 0; i < 4; i++) {
            assertEquals(w.charAt(i) == '_' ? "" : w.substring(i, i + 1), s(v(ids[i])));
            assertEquals(w.charAt(i) != '_', v(ids[i]).isSelected());
        }
    }

    @Test
    public void questionShows() {
        home(false);
        assertEquals("连对x0奖励加成0%", s(v(R.id.tvCtuCount)) + s(v(R.id.tvRewardRate)));
        assertEquals("一心一意三心二意", answers());
        words("_心_意");
        tap(true);
        see("连对x1奖励加成15%", () -> s(v(R.id.tvCtuCount)) + s(v(R.id.tvRewardRate)));
        words("七_八_");
        tap(true);
        see("画蛇添足画龙点睛", this::answers);
        assertEquals(View.GONE, v(R.id.layChengyuWord).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.layChengyuPic).getVisibility());
        assertTrue(until(() -> ((ImageView) v(R.id.ivChengyuImg)).getDrawable() != null));
    }

    @Test
    public void rightAnswerPays() {
        home(false);
        tap(true);
        RewardReceiveDialog level = dialog(RewardReceiveDialog.class);
        assertEquals("+25金币", s(level.findViewById(R.id.tvReceiveGold)));
        assertEquals(View.INVISIBLE, level.findViewById(R.id.ivClose).getVisibility());
        Host.settle(2000);
        assertEquals(View.VISIBLE, level.findViewById(R.id.ivClose).getVisibility());
        assertTrue(ads(level, R.id.middleAdContainer, R.id.adContainer));
        watch(level, R.id.layReceive);
        assertFalse(level.isShowing());
        RewardIncreaseDialog inc = dialog(RewardIncreaseDialog.class);
        assertEquals("x25累计红包币25≈0.00元", s(inc.findViewById(R.id.tvRewardGold)) + s(inc.findViewById(R.id.tvAllReward)));
        assertEquals(R.drawable.icon_home_gold, shadowOf(((ImageView) inc.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        assertTrue(ads(inc, R.id.middleAdContainer, R.id.bottomAdContainer));
        watch(inc, R.id.btnSX);
        assertFalse(inc.isShowing());
        see("x50", () -> s(dialog(RewardIncreaseDialog.class).findViewById(R.id.tvRewardGold)));
        RewardIncreaseDialog dbl = dialog(RewardIncreaseDialog.class);
        dbl.findViewById(R.id.btnSX).performClick();
        assertFalse(dbl.isShowing());
        Host.settle(300);
        assertTrue(Host.top() instanceof MainActivity);
        events("xx[12]yes_click.*tongguantanchuanghb_lingqu_click.*jbdoubletanchuang_fanbei_click");
    }

    /** Revive (isOver 2) keeps the streak, skip and close (isOver 3) reset it. */
    @Test
    public void wrongAnswer() {
        home(false);
        tap(true);
        see("连对x1七上八下", this::q);
        tap(false);
        AnswerErrorDialog err = dialog(AnswerErrorDialog.class);
        assertTrue(ads(err, R.id.middleAdContainer, R.id.bottomAdContainer));
        watch(err, R.id.btnResume);
        assertFalse(err.isShowing());
        see("连对x1画蛇添足", this::q);
        int[] videos = {0};
        HttpApi.getTaskInfo(new ApiCallback<TaskInfo>() {
            public void onSuccess(TaskInfo t) {
                videos[0] = t.getDayList().get(3).progress; // task 11: videos counted by getVideoReward
            }

            public void onFailure(ApiException e, String code, String msg) {
            }
        });
        see(1, () -> videos[0]);
        tap(false);
        dialog(AnswerErrorDialog.class).findViewById(R.id.btnSkip).performClick();
        see("连对x0东张西望", this::q);
        tap(true);
        see("连对x1对牛弹琴", this::q);
        tap(false);
        dialog(AnswerErrorDialog.class).findViewById(R.id.ivClose).performClick();
        see("连对x0千军万马", this::q);
        events("xx[12]no_click.*shibaitanchuang_fuhuo_click.*shibaitanchuang_next_click");
    }

    /** First-day red packet instead of an answer: video, WeChat login, withdraw, full-screen ad. */
    @Test
    public void newUserRedPacket() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        home(true);
        tap(true);
        RewardReceiveDialog red = dialog(RewardReceiveDialog.class);
        assertEquals("新人红包", s(red.findViewById(R.id.tvReceiveTitle)));
        Host.settle(1500);
        assertEquals("连对x0一心一意", q()); // not answered
        assertFalse(ads(red, R.id.middleAdContainer) || ads(red, R.id.adContainer));
        watch(red, R.id.layReceive);
        assertTrue(SPUtils.get("sp_show_video_ad", false));
        dialog(LoginMainDialog.class).findViewById(R.id.tvLoginWX).performClick();
        InsertFullAdDialog ins = dialog(InsertFullAdDialog.class);
        assertTrue(LoginHelper.isWXLogin());
        watch(ins, 0);
        assertFalse(ins.isShowing());
        events("xinrenhongbao_lingqu_click");
    }

    /** The NEW red packet needs the switch, the first day, under 3 shows, no video, none received; once a process. */
    @Test
    public void newUserConditions() throws Exception {
        home(true);
        Method show = ChengyuFragment.class.getDeclaredMethod("showNewDialog");
        show.setAccessible(true);
        GlobalInfoHelper.switchInfo.redSwitch = false;
        assertFalse((boolean) show.invoke(f));
        GlobalInfoHelper.switchInfo.redSwitch = true;
        GlobalInfoHelper.sHasReceiveRed = 1;
        assertFalse((boolean) show.invoke(f));
        GlobalInfoHelper.sHasReceiveRed = 0;
        SPUtils.put("sp_show_video_ad", true);
        assertFalse((boolean) show.invoke(f));
        SPUtils.put("sp_show_video_ad", false);
        SPUtils.put("sp_hong_bao_count", 3);
        assertFalse((boolean) show.invoke(f));
        SPUtils.put("sp_hong_bao_count", 2);
        SPUtils.put("sp_first_start_time", System.currentTimeMillis() - 86400000L);
        assertFalse((boolean) show.invoke(f));
        SPUtils.put("sp_first_start_time", System.currentTimeMillis());
        assertTrue((boolean) show.invoke(f));
        assertEquals(3, (int) SPUtils.get("sp_hong_bao_count", 0));
        SPUtils.put("sp_hong_bao_count", 0);
        assertFalse((boolean) show.invoke(f));
    }

    /** Bonus rate of a streak: bands with inclusive upper bounds. */
    @Test
    public void rateBands() throws Exception {
        Method rate = ChengyuFragment.class.getDeclaredMethod("getRate", int.class);
        rate.setAccessible(true);
        StringBuilder b = new StringBuilder();
        for (int n : new int[]{0, 1, 50, 51, 150, 151, 300, 301, 450, 451, 500, 501, 650, 651, 750, 751}) {
            b.append(rate.invoke(new ChengyuFragment(), n)).append(' ');
        }
        assertEquals("0% 15% 15% 30% 30% 45% 45% 55% 55% 65% 65% 80% 80% 90% 90% 100% ", b.toString());
    }

    /** A failed question request, then a tap with no question: the network toast. */
    @Test
    public void networkFailure() {
        String real = AppConfig.BASE_URL;
        url = "http://127.0.0.1:1/";
        try {
            home(false);
            assertEquals(NET, ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            v(R.id.tvAnswer1).performClick();
            see(NET, ShadowToast::getTextOfLatestToast);
        } finally {
            AppConfig.BASE_URL = real;
        }
    }
}

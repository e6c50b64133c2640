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
import com.quatatec.earnsdk.ui.dialog.AnswerErrorDialog;
import com.quatatec.earnsdk.ui.dialog.InsertFullAdDialog;
import com.quatatec.earnsdk.ui.dialog.LoginMainDialog;
import com.quatatec.earnsdk.ui.dialog.RewardIncreaseDialog;
import com.quatatec.earnsdk.ui.dialog.RewardReceiveDialog;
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

public class QuizTest extends AppTest {
    private static final String RIGHT = "一心一意七上八下画蛇添足东张西望", NET = "当前网络不稳定，请检查网络连接~";
    private ChengyuFragment f;
    private List<String> before;

    @Before
    public void fresh() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // 1 s clips
        // a new device and user: these statics outlive the test's app
        Field id = DeviceHelper.class.getDeclaredField("sDeviceId");
        id.setAccessible(true);
        id.set(null, null);
        LoginHelper.clearLoginInfo();
        GlobalInfoHelper.sHasReceiveRed = 0;
        before = XNPlusConfigApi.getInstance().getRecords();
    }

    /** The splash's config requests, then the home screen until it shows the first question. */
    private void home(boolean red) {
        ChengyuFragment.sHasShowNewRed = !red;
        ConfigUtils.requestAppConfig(null);
        HttpApi.requestAdConfigs();
        Host.settle(300);
        MainActivity a = start(MainActivity.class);
        Host.settle(1000);
        f = (ChengyuFragment) a.getSupportFragmentManager().findFragmentById(R.id.layHomeContainer);
    }

    private View v(int id) {
        return f.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static boolean ad(Dialog d, int id) {
        return ((ViewGroup) d.findViewById(id)).getChildCount() > 0;
    }

    /** Taps the button with the right (or the wrong) idiom. */
    private void tap(boolean right) {
        int id = RIGHT.contains(text(R.id.tvAnswer1)) == right ? R.id.tvAnswer1 : R.id.tvAnswer2;
        v(id).performClick();
        Host.settle(600);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog(Class<T> c) {
        List<Dialog> l = Host.dialogs();
        for (int i = l.size() - 1; i >= 0; i--) if (c.isInstance(l.get(i))) return (T) l.get(i);
        return null;
    }

    /** Clicks a dialog's view (if any), then plays the video the app opened to its end and closes it. */
    private static void watch(Dialog d, int id) {
        if (id != 0) d.findViewById(id).performClick();
        Host.settle(800);
        Activity v = Host.top();
        assertTrue(String.valueOf(v), v instanceof AdVideoActivity);
        Host.settle(1200);
        v.findViewById(R.id.iv_video_close).performClick();
        Host.settle(600);
    }

    private String events() {
        List<String> l = XNPlusConfigApi.getInstance().getRecords();
        l.removeAll(before);
        return l.toString();
    }

    /** The two idioms, the right one first; each button's tag is the idiom it shows. */
    private String answers() {
        String a = text(R.id.tvAnswer1), b = text(R.id.tvAnswer2);
        assertEquals(a + b, "" + v(R.id.tvAnswer1).getTag() + v(R.id.tvAnswer2).getTag());
        return RIGHT.contains(a) ? a + b : b + a;
    }

    /** The four slots: characters both idioms share in the same place ('_' an empty, unselected slot). */
    private void words(String w) {
        int[] ids = {R.id.tvWord1, R.id.tvWord2, R.id.tvWord3, R.id.tvWord4};
        for (int i = 0; i < 4; i++) {
            assertEquals(w.substring(i, i + 1), text(ids[i]).isEmpty() ? "_" : text(ids[i]));
            assertEquals(w.charAt(i) != '_', v(ids[i]).isSelected());
        }
    }

    @Test
    public void questionShows() {
        home(false);
        assertEquals("连对x0", text(R.id.tvCtuCount));
        assertEquals("奖励加成0%", text(R.id.tvRewardRate));
        assertEquals("一心一意三心二意", answers());
        words("_心_意");
        tap(true);
        assertEquals("连对x1", text(R.id.tvCtuCount));
        assertEquals("奖励加成15%", text(R.id.tvRewardRate));
        words("七_八_");
        tap(true);
        assertEquals("画蛇添足画龙点睛", answers());
        assertEquals(View.GONE, v(R.id.layChengyuWord).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.layChengyuPic).getVisibility());
        assertNotNull(((ImageView) v(R.id.ivChengyuImg)).getDrawable());
    }

    @Test
    public void rightAnswerPays() {
        home(false);
        tap(true);
        RewardReceiveDialog level = dialog(RewardReceiveDialog.class);
        assertEquals("+25金币", text(level, R.id.tvReceiveGold));
        assertEquals(View.INVISIBLE, level.findViewById(R.id.ivClose).getVisibility());
        Host.settle(1500);
        assertEquals(View.VISIBLE, level.findViewById(R.id.ivClose).getVisibility());
        assertTrue(ad(level, R.id.middleAdContainer) && ad(level, R.id.adContainer));
        watch(level, R.id.layReceive);
        assertFalse(level.isShowing());
        RewardIncreaseDialog inc = dialog(RewardIncreaseDialog.class);
        assertEquals("x25", text(inc, R.id.tvRewardGold));
        assertEquals("累计红包币25≈0.00元", text(inc, R.id.tvAllReward));
        assertEquals(R.drawable.icon_home_gold, shadowOf(((ImageView) inc.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        Host.settle(1000);
        assertTrue(ad(inc, R.id.middleAdContainer) && ad(inc, R.id.bottomAdContainer));
        watch(inc, R.id.btnSX);
        assertFalse(inc.isShowing());
        RewardIncreaseDialog dbl = dialog(RewardIncreaseDialog.class);
        assertEquals("x50", text(dbl, R.id.tvRewardGold));
        dbl.findViewById(R.id.btnSX).performClick();
        Host.settle(300);
        assertFalse(dbl.isShowing());
        assertTrue(Host.top() instanceof MainActivity);
        assertTrue(events(), events().matches(".*xx[12]yes_click.*tongguantanchuanghb_lingqu_click.*jbdoubletanchuang_fanbei_click.*"));
    }

    /** Wrong answer: revive (isOver 2) keeps the streak, skip and close (isOver 3) reset it. */
    @Test
    public void wrongAnswer() {
        home(false);
        tap(true);
        tap(false);
        AnswerErrorDialog err = dialog(AnswerErrorDialog.class);
        Host.settle(1000);
        assertTrue(ad(err, R.id.middleAdContainer) && ad(err, R.id.bottomAdContainer));
        watch(err, R.id.btnResume);
        assertFalse(err.isShowing());
        assertEquals("连对x1", text(R.id.tvCtuCount));
        int[] videos = {0};
        HttpApi.getTaskInfo(new ApiCallback<TaskInfo>() {
            public void onSuccess(TaskInfo t) {
                videos[0] = t.getDayList().get(3).progress; // task 11: videos watched
            }

            public void onFailure(ApiException e, String code, String msg) {
            }
        });
        Host.settle(300);
        assertEquals(1, videos[0]);
        tap(false);
        dialog(AnswerErrorDialog.class).findViewById(R.id.btnSkip).performClick();
        Host.settle(500);
        assertEquals("连对x0", text(R.id.tvCtuCount));
        tap(true);
        tap(false);
        dialog(AnswerErrorDialog.class).findViewById(R.id.ivClose).performClick();
        Host.settle(500);
        assertEquals("连对x0七上八下", text(R.id.tvCtuCount) + answers().substring(0, 4));
        assertTrue(events(), events().matches(".*xx[12]no_click.*shibaitanchuang_fuhuo_click.*shibaitanchuang_next_click.*"));
    }

    @Test
    public void newUserRedPacket() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        home(true);
        tap(true);
        assertEquals("连对x0", text(R.id.tvCtuCount)); // not answered
        RewardReceiveDialog red = dialog(RewardReceiveDialog.class);
        assertEquals("新人红包", text(red, R.id.tvReceiveTitle));
        Host.settle(1000);
        assertFalse(ad(red, R.id.middleAdContainer) || ad(red, R.id.adContainer));
        watch(red, R.id.layReceive);
        assertTrue(SPUtils.get("sp_show_video_ad", false));
        dialog(LoginMainDialog.class).findViewById(R.id.tvLoginWX).performClick();
        Host.settle(300);
        assertTrue(LoginHelper.isWXLogin());
        InsertFullAdDialog ins = dialog(InsertFullAdDialog.class);
        watch(ins, 0);
        assertFalse(ins.isShowing());
    }

    /** The NEW red packet needs the switch on, the first day, under 3 shows, no video, none received; once a process. */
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

    /** The bonus rate of a streak: bands with inclusive upper bounds. */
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

    /** No question yet, or a failed request: the network toast. */
    @Test
    public void networkFailure() {
        HttpApi.login(null);
        Host.settle(300);
        String url = AppConfig.BASE_URL;
        try {
            AppConfig.BASE_URL = "http://127.0.0.1:1/";
            home(false);
            assertEquals(NET, ShadowToast.getTextOfLatestToast()); // the question request failed
            ShadowToast.reset();
            v(R.id.tvAnswer1).performClick();
            Host.settle(100);
            assertEquals(NET, ShadowToast.getTextOfLatestToast());
        } finally {
            AppConfig.BASE_URL = url;
        }
    }
}

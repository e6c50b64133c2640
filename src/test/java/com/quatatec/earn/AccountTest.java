/*
 * Robolectric tests of WeChat login, the cached user, app config tabs, channel lookup, statistics
 * extensions and records, and activity tracking, driven through AppTest's helpers. LoginHelper and
 * ChannelUtils keep static caches that outlive a test, so restart clears them by reflection to act
 * like a fresh process. Tests that change shared settings (a system property, the admin switch,
 * the APK path) put them back in finally blocks so later tests see the defaults.
 */
package com.quatatec.earn;

import static com.quatatec.earnsdk.helper.LoginHelper.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quatatec.EarnApplication;
import com.quatatec.commoncore.base.BaseDialog;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.earnsdk.base.ApplicationDelegate;
import com.quatatec.earnsdk.config.AppConfig;
import com.quatatec.earnsdk.entity.*;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.earnsdk.listener.*;
import com.quatatec.earnsdk.statistics.*;
import com.quatatec.earnsdk.ui.activity.MainActivity;
import com.quatatec.earnsdk.ui.dialog.LoginMainDialog;
import com.quatatec.earnsdk.utils.*;
import com.quatatec.plus.statistic.plus.XNPlusConfigApi;
import com.quatatec.plus.statistic.utils.XNPermissionType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.*;
import java.util.zip.*;

public class AccountTest extends AppTest {

    /** The login dialog binds WeChat to the guest, stores the user and closes. */
    @Test
    public void loginDialogBindsWeChat() throws Exception {
        Activity main = loggedIn();
        installWeChat();
        // A one-element array lets the anonymous listener set a flag the test can read.
        boolean[] confirmed = {false};
        LoginMainDialog d = new LoginMainDialog(main, false, new OnDialogListener() {
            public void onConfirm(BaseDialog x) { confirmed[0] = true; }
            public void onClose(BaseDialog x) {}
        });
        d.show();
        Host.settle(100);
        assertTrue(Host.click("微信一键登录"));
        // Binding finishes asynchronously, so the test waits for onConfirm rather than asserting
        // right after the click.
        until(() -> confirmed[0]);
        assertFalse(d.isShowing());
        String uid = main.getSharedPreferences("mob_share", 0).getString("uid", "");
        // The expected openId and nickname are derived from the uid the login step stores in the
        // mob_share prefs; substring(0, 4) needs a uid of at least four characters.
        assertEquals("open_" + uid, getOpenId());
        assertEquals("微信用户" + uid.substring(0, 4), getNickName());
    }

    /** loginWX stops without WeChat or network; cancel and error reach onFailed. */
    @Test
    public void loginWXExitsAndResults() throws Exception {
        Activity main = loggedIn();
        List<String> got = new ArrayList<>();
        OnLoginListener l = new OnLoginListener() {
            public void onSuccess(LoginInfo u, String type) { got.add(type + " " + u.openId); }
            public void onFailed(String msg) { got.add(msg); }
        };
        // No WeChat installed yet: the toast appears, and the same text reaches onFailed as the
        // first entry of got.
        loginWX(main, l);
        assertEquals("微信未安装，请先安装", ShadowToast.getTextOfLatestToast());
        installWeChat();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        loginWX(main, l);
        assertEquals("网络未连接，稍后重试", ShadowToast.getTextOfLatestToast());
        // Restores the saved network so the remaining calls run online.
        shadowOf(cm).setActiveNetworkInfo(net);
        try {
            // Each answer is handed to the login step through the mob.login property; waiting for
            // got to grow by exactly one keeps the results in order: onCancel, onError, then "WX "
            // plus the openId.
            for (String answer : new String[]{"cancel", "error", "ok"}) {
                int n = got.size();
                System.setProperty("mob.login", answer);
                loginWX(main, l);
                until(() -> got.size() > n);
            }
            AppConfig.BASE_URL = CLOSED; // signed in to WeChat, but the bind request fails
            loginWX(main, l);
            // Two early exits plus three answers make five entries, so a sixth is the failed
            // bind's "微信登录失败".
            until(() -> got.size() > 5);
        } finally {
            // Cleared even when an assertion fails, so other tests do not inherit a forced answer.
            System.clearProperty("mob.login");
        }
        assertEquals(asList("微信未安装，请先安装", "网络未连接，稍后重试", "onCancel", "onError", "WX " + getOpenId(), "微信登录失败"), got);
    }

    /** The stored user survives a restart; nothing or garbage stored gives an empty user. */
    @Test
    public void userCacheSurvivesRestart() throws Exception {
        restart();
        assertFalse(isLogin());
        assertEquals("", getPhoto());
        LoginInfo u = new LoginInfo();
        u.userId = "7";
        u.token = "t";
        u.openId = "o";
        saveUserInfo(u);
        // The later asserts still read user "7", so saving null is expected to leave the stored
        // user alone.
        saveUserInfo(null);
        assertTrue(isFirstLogin());
        saveFirstLogin();
        restart();
        // The photo was never set, so it reads back as "" rather than null.
        assertEquals(asList("7", "t", "", "o"), asList(getUserId(), getToken(), getPhoto(), getOpenId()));
        assertTrue(isLogin() && isWXLogin() && !isFirstLogin());
        clearLoginInfo();
        assertFalse(isLogin() || isWXLogin());
        // A value that does not parse as a user must still give a non-null LoginInfo, one with a
        // null token.
        SPUtils.put(LOGIN_INFO, "[1]");
        restart();
        assertNull(getUserInfo().token);
    }

    /** App config stores the server's tabs; getTabInfo drops those switched off. */
    @Test
    public void appConfigAndTabs() throws Exception {
        // done counts successful config loads, so each until waits for one more.
        int[] done = {0};
        ApiCallback<Void> cb = new ApiCallback<Void>() {
            public void onSuccess(Void v) { done[0]++; }
            public void onFailure(ApiException e, String code, String msg) {}
        };
        try {
            admin("signSwitch=false");
            ConfigUtils.requestAppConfig(cb);
            until(() -> done[0] == 1);
            List<String> ids = new ArrayList<>();
            for (BottomTabInfo t : ConfigUtils.getTabInfo()) ids.add(t.iconId);
            // With signSwitch off, only tabs 1, 3 and 4 remain, while the stored raw config still
            // holds every tab, including 大转盘.
            assertEquals(asList("1", "3", "4"), ids);
            assertTrue(String.valueOf(SPUtils.get("KEY_CONFIG_TAB")).contains("大转盘"));
        } finally {
            // Switched back on and reloaded so the stored config is the default again for other
            // tests.
            admin("signSwitch=true");
            ConfigUtils.requestAppConfig(cb);
            until(() -> done[0] == 2);
        }
    }

    /** Channel: the APK's META-INF/channel_ entry, else "official"; read once. */
    @Test
    public void channelFromApk() throws Exception {
        ApplicationInfo ai = RuntimeEnvironment.getApplication().getApplicationInfo();
        String src = ai.sourceDir;
        try {
            // A temp zip stands in for the APK; the channel name is whatever follows "channel_" in
            // the entry name.
            ai.sourceDir = zip("META-INF/MANIFEST.MF", "META-INF/channel_xiaomi");
            restart();
            assertEquals("xiaomi", ChannelUtils.getChannelId());
            assertTrue(ChannelUtils.isAppStore());
            ai.sourceDir = zip("META-INF/MANIFEST.MF");
            // Without a restart the cached value wins, even though the new APK has no channel
            // entry.
            assertEquals("xiaomi", ChannelUtils.getChannelId());
            restart();
            assertEquals("official", ChannelUtils.getChannelId());
            assertFalse(ChannelUtils.isAppStore());
        } finally {
            // The real APK path is restored and the cache cleared, so later lookups read the real
            // APK again.
            ai.sourceDir = src;
            restart();
        }
    }

    /** Keys pair with values (a missing last value is ""); putExtension adds or removes. */
    @Test
    public void extensionPairs() {
        // Three arguments pair up as a=1, and the unpaired "b" gets "".
        PageStatisticsEvent e = PageStatisticsEvent.set_page.setExtension("a", "1", "b");
        assertEquals("{\"a\":\"1\",\"b\":\"\"}", e.getExtension().toString());
        // setExtension() with no keys leaves b in place, and a null value removes a; the state
        // carries over on the same set_page value.
        e.setExtension().putExtension("c", "2").putExtension("a", null);
        assertEquals("{\"b\":\"\",\"c\":\"2\"}", e.getExtension().toString());
    }

    /** Home page start/end, the login and named events reach the statistics record. */
    @Test
    public void statisticsRecorded() throws Exception {
        // Records are kept across tests, so only those stamped at or after t0 are compared.
        long t0 = System.currentTimeMillis();
        loggedIn();
        // Destroying the home activity is what produces the page_end record.
        Host.activities.get(0).pause().stop().destroy();
        MobStatisticsUtils.onEvent(NormalStatisticsEvent.own_weixin_click);
        MobStatisticsUtils.onGrand(XNPermissionType.PERMISSION_READ_PHONE_STATE, false);
        List<String> r = new ArrayList<>();
        for (String s : XNPlusConfigApi.getInstance().getRecords()) {
            // Each record is "<millis> <text>"; splitting at the first space only keeps spaces
            // inside the text.
            String[] p = s.split(" ", 2);
            if (Long.parseLong(p[0]) >= t0) r.add(p[1]);
        }
        assertTrue(r.containsAll(asList("page_start shouyezhujiemian_view_page", "login " + getUserId())));
        assertEquals(asList("page_end shouyezhujiemian_view_page", "event own_weixin_click",
                "permission PERMISSION_READ_PHONE_STATE=false"), r.subList(r.size() - 3, r.size()));
    }

    /** getOaid is the OAID service's answer; removeALLActivity finishes the added ones and lets them go. */
    @Test
    public void oaidAndActivities() throws Exception {
        EarnApplication app = (EarnApplication) RuntimeEnvironment.getApplication();
        // Compares with what the OAID service stored; "?" is only the fallback when nothing is
        // stored.
        assertEquals(app.getSharedPreferences("msa_oaid", 0).getString("oaid", "?"), ApplicationDelegate.getOaid());
        Activity a = Robolectric.setupActivity(Activity.class), b = Robolectric.setupActivity(Activity.class);
        app.addActivity(a);
        app.addActivity(b);
        app.removeALLActivity();
        assertTrue(a.isFinishing() && b.isFinishing());
        // The private list is read by reflection to check that the finished activities were
        // released as well.
        assertTrue(((List<?>) field(EarnApplication.class, "activityList").get(app)).isEmpty());
    }

    private static Activity loggedIn() throws Exception {
        restart();
        Activity main = start(MainActivity.class);
        // The first launch signs in without user action, so the test waits until LoginHelper
        // reports a user.
        until(LoginHelper::isLogin);
        landed(); // the home screen's popups are up, as a user sees them
        return main;
    }

    /** As a new process: no cached user or channel. */
    private static void restart() throws Exception {
        // Nulling the static caches forces the next read to load again from storage or the APK.
        field(LoginHelper.class, "sLoginInfo").set(null, null);
        field(ChannelUtils.class, "sChannel").set(null, null);
    }

    private static void installWeChat() {
        PackageInfo p = new PackageInfo();
        // Registering this package with the shadow package manager is what makes the
        // WeChat-installed check pass.
        p.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    private static String zip(String... entries) throws Exception {
        File f = File.createTempFile("app", ".apk");
        // Entries are empty; only their names matter to the channel lookup.
        f.deleteOnExit();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) z.putNextEntry(new ZipEntry(e));
        }
        return f.getPath();
    }
}

package com.quatatec.earn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatatec.commoncore.event.EventMessage;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.base.SimpleWebActivity;
import com.quatatec.earnsdk.base.SimpleWebDialog;
import com.quatatec.earnsdk.config.CommConstants;
import com.quatatec.earnsdk.jsinterface.CommonJsInterface;
import com.quatatec.earnsdk.ui.activity.MainActivity;
import com.quatatec.earnsdk.ui.activity.SplashActivity;
import com.quatatec.earnsdk.ui.dialog.LuckPanDialog;
import com.quatatec.earnsdk.ui.dialog.RewardReceiveDialog;
import com.quatatec.plus.statistic.plus.XNPlusConfigApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebPushTest extends AppTest {
    /**
     * JUnit creates a new instance for each test, so this start time limits recorded() to
     * statistics from the current test.
     */
    private final long t0 = System.currentTimeMillis();

    /** Bottom tab 领劵中心: the task page in a full-screen dialog, its bridge, close text, ad, statistics, refresh. */
    @Test
    public void taskCentreDialog() throws Exception {
        taskTab(home());
        SimpleWebDialog d = last(SimpleWebDialog.class);
        WebView wv = d.getWebView();
        // The WebView sits two levels below webContainer, inside one wrapping view.
        assertSame(d.findViewById(R.id.webContainer), wv.getParent().getParent());
        assertEquals(CommConstants.TASK_LIST_URL, shadowOf(wv).getLastLoadedUrl());
        // A background of 0 is fully transparent.
        assertEquals(0, shadowOf(wv).getBackgroundColor());
        // -1 is MATCH_PARENT, so the dialog fills the screen height.
        assertEquals(-1, d.getWindow().getAttributes().height);
        assertEquals(View.VISIBLE, d.findViewById(R.id.tvClose).getVisibility());
        assertTrue(recorded("page_start lingquancentertc_view_page"));
        ViewGroup ad = d.findViewById(R.id.bottomAdContainer);
        // The bottom ad is absent at 0.9 s and present by 2.9 s, so it is added after a delay that
        // falls between the two.
        Host.settle(900);
        assertEquals(0, ad.getChildCount());
        Host.settle(2000);
        assertTrue(ad.getChildCount() > 0);
        // close() from the page must both dismiss the dialog and record the page_end event.
        js(wv, "close");
        assertFalse(d.isShowing());
        assertTrue(recorded("page_end lingquancentertc_view_page"));
        // Resets the last evaluated script, so the check below sees only what reopening runs.
        wv.evaluateJavascript("", null);
        // Tapping the tab again reshows the same dialog and calls refresh() in it instead of
        // creating a new one.
        taskTab(Host.top());
        assertTrue(d.isShowing());
        assertEquals("refresh()", shadowOf(wv).getLastEvaluatedJavascript());
    }

    /** Wallet (not an ad page): no close text, no ad; no network shows the retry view; Back walks the history, then closes. */
    @Test
    public void walletDialogRules() throws Exception {
        MainActivity main = home();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the retry.
        NetworkInfo on = cm.getActiveNetworkInfo();
        // A null active network means offline; the wallet must then load nothing and show the
        // retry text.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.layGold).performClick();
        Host.settle(100);
        SimpleWebDialog d = last(SimpleWebDialog.class);
        WebView wv = d.getWebView();
        assertNull(shadowOf(wv).getLastLoadedUrl());
        assertTrue(Host.texts(d.getWindow().getDecorView()).contains("网络不可用，点击重试"));
        shadowOf(cm).setActiveNetworkInfo(on);
        Host.click("网络不可用，点击重试");
        assertEquals(CommConstants.WALLET_URL, shadowOf(wv).getLastLoadedUrl());
        assertFalse(Host.texts(d.getWindow().getDecorView()).contains("网络不可用，点击重试"));
        // The wallet is not an ad page, so its close text is gone and no ad appears even after 1.5
        // s.
        assertEquals(View.GONE, d.findViewById(R.id.tvClose).getVisibility());
        Host.settle(1500);
        assertEquals(0, ((ViewGroup) d.findViewById(R.id.bottomAdContainer)).getChildCount());
        assertTrue(recorded("page_start tixianyemian_view_page"));
        // While the WebView can go back, Back steps through the history once and keeps the dialog.
        // Once it cannot, Back dismisses the dialog.
        shadowOf(wv).setCanGoBack(true);
        d.onBackPressed();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertTrue(d.isShowing());
        shadowOf(wv).setCanGoBack(false);
        d.onBackPressed();
        assertFalse(d.isShowing());
    }

    /** The activity banner opens SimpleWebActivity with title and page; close() from the page finishes it; type 10001 statistics. */
    @Test
    public void activityPage() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.ivLiActive).performClick();
        Host.settle(100);
        SimpleWebActivity a = (SimpleWebActivity) Host.top();
        WebView wv = a.findViewById(R.id.baseWebView);
        // The title 限时活动 must appear in the window, and the page URL must end in h5/activity.html.
        assertTrue(Host.texts(a.getWindow().getDecorView()).contains("限时活动"));
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("h5/activity.html"));
        assertTrue(recorded("page_start h51xianshihuodong_view_page"));
        js(wv, "close");
        assertTrue(a.isFinishing());
    }

    /** earnapp:// links in the task page run the app action they name; web links load in the page. */
    @Test
    public void schemeLinks() throws Exception {
        taskTab(home());
        // The home screen's LuckPanDialog is dismissed first, so that its showing again can only
        // come from the pan link.
        LuckPanDialog pan = last(LuckPanDialog.class);
        pan.dismiss();
        Bus bus = new Bus();
        EventBus.getDefault().register(bus);
        try {
            WebView wv = last(SimpleWebDialog.class).getWebView();
            // A plain web URL is not taken over (false), so the WebView loads it itself.
            assertFalse(link(wv, CommConstants.WALLET_URL));
            assertTrue(link(wv, "earnapp://pan"));
            assertTrue(pan.isShowing());
            assertTrue(link(wv, "earnapp://lottery"));
            // The lottery link opens a new SimpleWebDialog, the last one listed, with
            // YAO_JIANG_URL.
            assertEquals(CommConstants.YAO_JIANG_URL, shadowOf(last(SimpleWebDialog.class).getWebView()).getLastLoadedUrl());
            assertTrue(link(wv, "earnapp://refresh"));
            // The links followed since registering must have posted exactly these three codes, in
            // this order.
            assertEquals(List.of(10006, 10007, 10003), bus.codes);
            assertTrue(link(wv, "earnapp://task?taskId=9&gold=150"));
            Dialog r = last(RewardReceiveDialog.class);
            // The reward dialog's private fields are read by reflection: TASK action, with the
            // taskId from the link as mTask.
            assertEquals(RewardReceiveDialog.ActionType.TASK, ReflectionHelpers.getField(r, "mActionType"));
            assertEquals("9", ReflectionHelpers.getField(r, "mTask"));
            // The inner URL is encoded so its own ? and & do not split the outer link's query.
            assertTrue(link(wv, "earnapp://web?url=" + Uri.encode(CommConstants.WALLET_URL) + "&title=钱包"));
            Activity a = Host.top();
            assertEquals(CommConstants.WALLET_URL, shadowOf((WebView) a.findViewById(R.id.baseWebView)).getLastLoadedUrl());
            assertEquals("钱包", a.getTitle());
        } finally {
            EventBus.getDefault().unregister(bus);
        }
    }

    /** Push service messages reach JPushHandler: ongoing notification, "chat" posts 10005, a click opens the app or runs the action; the splash clears them. */
    @Test
    public void push() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bus bus = new Bus();
        EventBus.getDefault().register(bus);
        try {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // A "message" push posts a notification with the ongoing flag and the text in its
            // tvContent view.
            push("message", "message", "今日红包已到账");
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            // The notification's RemoteViews are inflated into a throwaway FrameLayout to read the
            // text.
            TextView tv = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tvContent);
            assertEquals("今日红包已到账", tv.getText().toString());
            push("arrived", "extras", "{\"function\":\"chat\"}");
            push("arrived", "extras", "{\"function\":\"pan\"}");
            // An arrived "chat" push posts code 10005, and an arrived "pan" push posts nothing.
            assertEquals(List.of(10005), bus.codes);
            push("opened", "extras", "{\"function\":\"pan\"}");
            Activity splash = Host.top();
            assertTrue(splash instanceof SplashActivity);
            // Opening a notification starts SplashActivity and leaves no notification posted.
            assertEquals(0, shadowOf(nm).size());
            push("opened", "extras", "");
            push("opened", "extras", "{bad");
            // Empty or malformed extras open nothing, and the same splash stays on top.
            assertSame(splash, Host.top());
            push("opened", "extras", "{\"function\":\"web\",\"url\":\"" + CommConstants.WALLET_URL + "\",\"title\":\"钱包\"}");
            assertEquals("钱包", Host.top().getTitle());
            // None of the opened pushes posted a code, so the list still holds only the 10005 from
            // "chat".
            assertEquals(List.of(10005), bus.codes);
        } finally {
            EventBus.getDefault().unregister(bus);
        }
    }

    public static class Bus {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(EventMessage<?> m) {
            // Codes are kept in posting order, which lets tests compare whole lists.
            codes.add(m.getCode());
        }
    }

    /** Fresh install: splash, agree to the protocol, home. */
    private static MainActivity home() {
        start(SplashActivity.class);
        // until is used without a time limit here, and its result is not checked.
        until(() -> Host.click("同意并继续"));
        until(() -> Host.top() instanceof MainActivity);
        landed(); // the home screen's popups are up, as a user sees them
        return (MainActivity) Host.top();
    }

    /** The first bottom tab (an icon): task centre. */
    private static void taskTab(Activity main) {
        View v = main.findViewById(R.id.ivTabIcon);
        // The tab icon itself is not clickable, so the loop climbs parents to the first clickable
        // view, the tab container.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Host.settle(100);
    }

    /**
     * Returns the last dialog of the given type in Host.dialogs() order, or null when there is
     * none.
     */
    private static <T extends Dialog> T last(Class<T> cls) {
        T found = null;
        for (Dialog d : Host.dialogs()) {
            found = cls.isInstance(d) ? cls.cast(d) : found;
        }
        return found;
    }

    /** Statistics recorded during this test. */
    private boolean recorded(String s) {
        for (String r : XNPlusConfigApi.getInstance().getRecords()) {
            // A record starts with its time in milliseconds before the first space. "150
            // page_start x" counts for the event "page_start x" when t0 is 100 or less.
            if (r.endsWith(s) && Long.parseLong(r.split(" ")[0]) >= t0) {
                return true;
            }
        }
        return false;
    }

    private static void push(String kind, String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit for the app's package, so the app's own receiver
        // gets it. The extra key carries the payload that the kind reads.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("kind", kind).putExtra(key, value));
        Host.settle(100);
    }

    /** The page calls window.native.&lt;method&gt;() on the WebView's bridge thread. */
    private static void js(WebView wv, String method) throws Exception {
        // "native" is the name under which the page's bridge object is registered on the WebView.
        Object o = shadowOf(wv).getJavascriptInterface("native");
        assertTrue(o instanceof CommonJsInterface);
        // The method must carry @JavascriptInterface, since Android shows pages only such methods.
        assertTrue(o.getClass().getMethod(method).isAnnotationPresent(JavascriptInterface.class));
        // Calls the method on a separate thread named like the WebView bridge thread, as a page
        // would. join() plus settle then runs anything it posted to the main thread.
        Thread t = new Thread(() -> ReflectionHelpers.callInstanceMethod(o, method), "JavaBridge");
        t.start();
        t.join();
        Host.settle(100);
    }

    /** The page follows a link: the WebView asks its client first. */
    private static boolean link(WebView wv, String url) {
        // Asks the WebView's client directly; true means the app handled the URL itself.
        boolean taken = shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, new WebResourceRequest() {
            // The request is a main-frame GET from a user gesture, not a redirect, with no
            // headers.
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        Host.settle(200);
        return taken;
    }
}

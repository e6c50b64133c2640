/*
 * Robolectric tests of the ad flow: splash, banner, reward video and landing-page downloads
 * through MidasAdUtils, plus AdLoader expiry and the video view's progress milestones. Rec records
 * each callback as a string in order, so most assertions compare the whole event list. waitFor
 * polls a condition while running the main looper and sleeping in real time, so background loads
 * can finish, and the tests step through the exposure delay and video timings with Host.settle
 * spans in milliseconds. host() gives each test a visible container with the ad config already
 * loaded.
 */
package com.quatatec.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.lanledex.sdk.core.ad.AdVideoActivity;
import com.lanledex.sdk.core.download.DownloadInfo;
import com.lanledex.sdk.core.download.DownloadWorker;
import com.lanledex.sdk.core.loader.AdLoader;
import com.lanledex.sdk.core.loader.inter.XNWebDownloadListener;
import com.lanledex.sdk.core.nativ.NativeAdDataImpl;
import com.lanledex.sdk.core.nativ.listener.NativeAdInteractionListener;
import com.lanledex.sdk.core.nativ.listener.RecyleAdMediaListener;
import com.lanledex.sdk.core.utils.TimeUtil;
import com.lanledex.sdk.core.web.AdWebActivity;
import com.lanledex.sdk.info.XNAdInfo;
import com.lanledex.sdk.provider.XNAdProvider;
import com.lanledex.sdk.videoplayer.component.AdVideoInfoView;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.earnsdk.ads.AdData;
import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.ads.OnXNAdListener;
import com.quatatec.earnsdk.config.AppConfig;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.ui.activity.MainActivity;
import com.quatatec.earnsdk.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class AdsTest extends AppTest {
    /** Ad positions of the stub server's ad config; only AdService caches VIDEO_ADS. */
    private static final String SPLASH = "android_wzcy_openscreen_cold", BANNER = "android_wzcy_success_bottom",
            REWARD = "android_wzcy_success_takebutton", VIDEO_ADS = "android_jjcy_tixianchaping_quanping", APK = "application/vnd.android.package-archive";

    /** Records what MidasAdUtils reports. */
    static class Rec implements OnXNAdListener {
        /**
         * Callbacks append here in arrival order; error entries keep only the code.
         */
        final List<String> ev = new ArrayList<>();
        /**
         * Holds the AdData from the most recent onAdShow, so a test can inspect the shown ad's
         * info.
         */
        AdData data;

        public void onAdLoaded() { ev.add("loaded"); }
        public void onAdShow(AdData d) { data = d; ev.add("show"); }
        public void onAdClick(AdData d) { ev.add("click"); }
        public void onAdClose(AdData d) { ev.add("close"); }
        public void onReward(AdData d, boolean valid) { ev.add("reward " + valid); }
        public void onError(String code, String msg) { ev.add("error " + code); }
    }

    /** Runs the main looper (not following started activities) until c holds, at most 15 s. */
    private static void waitFor(BooleanSupplier c) throws InterruptedException {
        // 300 rounds of 50 ms looper time add up to 15 s; the real 20 ms sleep gives network
        // threads time to deliver.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(c.getAsBoolean());
    }

    /** A plain activity showing a container, with the server's ad config loaded. */
    private static FrameLayout host() throws InterruptedException {
        Activity a = Host.launch(Activity.class, new Intent());
        FrameLayout box = new FrameLayout(a);
        a.setContentView(box);
        HttpApi.requestAdConfigs();
        // A non-null kind for the splash position shows that the config has been parsed and
        // stored.
        waitFor(() -> GlobalInfoHelper.getAdKind(SPLASH) != null);
        return box;
    }

    /** Splash: the cold-start ad shows in the splash and its skip control goes on to MainActivity, whose AdService caches the video ads. */
    @Test
    public void splashAdSkipsToMainWhoseServiceCachesVideoAds() throws Exception {
        // Marks the app as started before, so the splash goes straight to its ad.
        SPUtils.put("sp_first_start", false);
        SplashActivity splash = start(SplashActivity.class);
        ViewGroup box = splash.findViewById(R.id.adContainer);
        waitFor(() -> {
            // follow is called on each poll so the splash activity's own start steps run while
            // waiting.
            Host.follow();
            return box.getChildCount() > 0;
        });
        assertTrue(Host.texts(box).get(0).startsWith("广告 · "));
        Host.settle(1000);
        // 1 s after the ad appears the skip control is there and clickable.
        assertTrue(Host.click("跳过"));
        Host.settle(100);
        assertTrue(Host.top() instanceof MainActivity);
        // Caching happens after MainActivity starts, so this wait succeeds only once its service
        // has loaded the video ads.
        waitFor(() -> MidasAdUtils.hasCached(VIDEO_ADS));
    }

    /** Banner: bound into the container, exposed after 1 s, a click goes through ClickHandler. */
    @Test
    public void bannerAdShowsAfterOneSecondAndClickOpensIt() throws Exception {
        FrameLayout box = host();
        Rec r = new Rec();
        MidasAdUtils.showMidasAd((Activity) box.getContext(), BANNER, box, r);
        waitFor(() -> !r.ev.isEmpty());
        // Right after loading only "loaded" is reported; exposure waits.
        assertEquals(List.of("loaded"), r.ev);
        Host.settle(1000);
        // After 1 s on screen the ad counts as shown, and r.data is set.
        assertEquals(List.of("loaded", "show"), r.ev);
        assertEquals("banner", r.data.getKind());
        XNAdInfo info = r.data.getAdInfo();
        assertTrue(info.getImg_url().endsWith("h=100")); // an ad of XNAdProvider's banner slot
        assertTrue(Host.texts(box).contains("广告 · " + info.getTitle()));
        box.getChildAt(0).performClick();
        assertEquals("click", r.ev.get(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Target type 1 opens the click URL in an activity passed as the "url" extra; any other
        // type starts a download keyed by the ad's dUrl.
        if (info.getTarget_type() == 1) {
            assertEquals(info.getClickUrl(), next.getStringExtra("url"));
        } else {
            assertTrue(DownloadWorker.getInstance().findDownloadInfo(info.getdUrl()) != null);
        }
    }

    /** Unknown position, nothing cached for an auto ad, a failed load: onError; an ad not on screen is not exposed. */
    @Test
    public void errorsAndHiddenContainer() throws Exception {
        FrameLayout box = host();
        Activity a = (Activity) box.getContext();
        Rec r = new Rec();
        MidasAdUtils.showMidasAd(a, "no_such_position", box, r);
        MidasAdUtils.showMidasAd(a, "android_wzcy_fail_mid", box, true, r);
        String url = AppConfig.AD_URL;
        AppConfig.AD_URL = CLOSED;
        try {
            MidasAdUtils.showMidasAd(a, "android_wzcy_fail_bottom", box, r);
            // The first two errors are reported at once, but the failed load needs the network
            // round trip, hence the wait for three entries.
            waitFor(() -> r.ev.size() == 3);
        } finally {
            AppConfig.AD_URL = url;
        }
        // Codes in call order: 40004 unknown position, 40002 auto ad with nothing cached, 40003
        // load failed.
        assertEquals(List.of("error 40004", "error 40002", "error 40003"), r.ev);
        Rec hidden = new Rec();
        FrameLayout gone = new FrameLayout(a);
        gone.setVisibility(View.GONE);
        box.addView(gone);
        MidasAdUtils.showMidasAd(a, "android_wzcy_qipao_bottom", gone, hidden);
        waitFor(() -> !hidden.ev.isEmpty());
        // 1.5 s is past the 1 s exposure delay, yet a GONE container never gets "show".
        Host.settle(1500);
        assertEquals(List.of("loaded"), hidden.ev);
    }

    /** An ad older than TimeUtil.TIMEOUT is not exposed but requested again (onExpired). */
    @Test
    public void staleAdIsRequestedAgainAtExposure() throws Exception {
        FrameLayout box = host();
        AdLoader loader = new AdLoader(new XNAdProvider().banner());
        List<AdLoader> loads = new ArrayList<>();
        loader.load(new AdLoader.AdLoadListener() {
            public void onAdLoaded(AdLoader l) { loads.add(l); }
            public void onAdError(int code, String msg) { }
        });
        waitFor(() -> loads.size() == 1);
        NativeAdDataImpl stale = loader.getAd();
        assertTrue(loader.isValid());
        // Setting the load time 1 s past TimeUtil.TIMEOUT is enough to make the ad invalid.
        stale.setLoadTime(System.currentTimeMillis() - TimeUtil.TIMEOUT - 1000);
        assertFalse(loader.isValid());
        List<String> exposed = new ArrayList<>();
        stale.bindAdToView(box.getContext(), box, null, new NativeAdInteractionListener() {
            public void onAdClicked() { }
            public void onAdExposure() { exposed.add("exposure"); }
        });
        // Binding a stale ad triggers a second load instead of an exposure.
        waitFor(() -> loads.size() == 2);
        assertTrue(exposed.isEmpty());
        // The loader now holds a new, valid ad object in place of the stale one.
        assertNotSame(stale, loader.getAd());
        assertTrue(loader.isValid());
    }

    /** Reward video: a cached ad plays at once; exposure with the popup (gone after 3.5 s), close after the keep time, reward for the whole play, close. */
    @Test
    public void rewardVideoRewardsValidPlayAndCloses() throws Exception {
        FrameLayout box = host();
        // Every media source reports a 6000 ms duration with a 100 ms preparation delay, so a full
        // play takes about 6.1 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 100));
        MidasAdUtils.preLoadMidasAd(REWARD);
        waitFor(() -> MidasAdUtils.hasCached(REWARD));
        Rec r = new Rec();
        MidasAdUtils.showMidasAd((Activity) box.getContext(), REWARD, null, true, r);
        // A cached ad reports "loaded" synchronously, and showing it removes it from the cache.
        assertEquals(List.of("loaded"), r.ev);
        assertFalse(MidasAdUtils.hasCached(REWARD));
        Host.follow();
        Activity video = Host.top();
        assertTrue(video instanceof AdVideoActivity);
        View close = video.findViewById(R.id.iv_video_close);
        BooleanSupplier popup = () -> Host.windows().stream().anyMatch(w -> Host.texts(w).contains("看完视频即可领取奖励"));
        Host.settle(1000);
        // At 1 s the popup is up and no exposure has been reported yet.
        assertTrue(popup.getAsBoolean());
        Host.settle(3500);
        // At 4.5 s the exposure is in and the popup has gone.
        assertEquals(List.of("loaded", "show"), r.ev);
        assertFalse(popup.getAsBoolean());
        assertTrue(Host.texts(video.getWindow().getDecorView()).contains(r.data.getAdInfo().getTitle()));
        assertEquals(View.GONE, close.getVisibility());
        Host.settle(1000);
        // At 5.5 s the close control appears, still before any reward.
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(2, r.ev.size());
        Host.settle(1000);
        // At 6.5 s the 6 s video has finished, so the play counts as valid.
        assertEquals(List.of("loaded", "show", "reward true"), r.ev);
        close.performClick();
        assertEquals("close", r.ev.get(3));
        // Closing reports "close" and finishes the video activity.
        assertTrue(video.isFinishing());
    }

    /** Progress milestones of the video info view: each band once, valid play at TimeUtil.TIMEVALID. */
    @Test
    public void progressMilestones() throws Exception {
        FrameLayout box = host();
        AdVideoInfoView view = new AdVideoInfoView(box.getContext());
        XNAdInfo info = new XNAdInfo();
        // A keep time of -1 is expected to keep the close control hidden for the whole play, as
        // checked below.
        info.setVideo_keep_time(-1);
        view.initData(info);
        List<String> ms = new ArrayList<>();
        int[] pos = {0};
        view.setAdMediaListener(new RecyleAdMediaListener() {
            public void onVideoStart() { }
            public void onVideoValid() { ms.add("valid " + pos[0]); }
            public void onVideoOneQuarter() { ms.add("1/4 " + pos[0]); }
            public void onVideoOneHalf() { ms.add("1/2 " + pos[0]); }
            public void onVideoThreeQuarter() { ms.add("3/4 " + pos[0]); }
        });
        // Progress advances in 1 s steps over a 40 s video, so each band is crossed in order and
        // every milestone must fire exactly once.
        for (; pos[0] <= 40000; pos[0] += 1000) {
            view.setProgress(40000, pos[0]);
        }
        // Quarter marks land on 10 s, 20 s and 30 s; the valid play fires at 15 s, the first step
        // at or past TimeUtil.TIMEVALID.
        assertEquals(List.of("1/4 10000", "valid 15000", "1/2 20000", "3/4 30000"), ms);
        assertEquals(View.GONE, view.findViewById(R.id.iv_video_close).getVisibility());
    }

    /** Landing page download: no network -> toast; off Wi-Fi -> confirm, download, install; finished -> install; Wi-Fi -> no confirm. */
    @Test
    public void landingPageDownloadConfirmsOffWifiAndInstalls() throws Exception {
        FrameLayout box = host();
        Application app = RuntimeEnvironment.getApplication();
        String ad = AppConfig.AD_URL, url = ad + "app.apk?n=7&from=web";
        AdWebActivity.start(box.getContext(), ad + "landing?n=1", null);
        Host.follow();
        // The landing page's WebView is the first child of the content view.
        WebView web = (WebView) ((ViewGroup) Host.top().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ad + "landing?n=1", web.getUrl());
        DownloadListener dl = shadowOf(web).getDownloadListener();
        assertTrue(dl instanceof XNWebDownloadListener);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // No active network: only a toast, and no dialog or task.
        dl.onDownloadStart(url, "", "", APK, 8);
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE));
        // Mobile data: a confirmation dialog comes up before anything is downloaded.
        dl.onDownloadStart(url, "", "", APK, 8);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !confirm.isShowing());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // The install intent starts once the file has finished downloading.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        DownloadInfo task = DownloadWorker.getInstance().findDownloadInfo(url);
        assertTrue(task.getFile().exists());
        assertTrue(task.getFile().getPath().startsWith(DownloadWorker.getDownloadDirectory()));
        assertEquals(APK, shadowOf(app).getNextStartedActivity().getType());
        // The same URL, now finished, goes straight to install without asking again.
        dl.onDownloadStart(url, "", "", APK, 8);
        assertEquals(APK, shadowOf(app).getNextStartedActivity().getType());
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI));
        dl.onDownloadStart(url + "1", "", "", APK, 8);
        // On Wi-Fi a new URL starts downloading with no new dialog, so the latest dialog is still
        // the earlier confirm.
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertTrue(DownloadWorker.getInstance().findDownloadInfo(url + "1") != null);
    }

    private static NetworkInfo net(int type) {
        // A connected, available NetworkInfo of the given type, with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }
}

/*
 * Loads ads per app position with the ad SDK's AdLoader. Native ads are bound into a view built
 * here, and video ads go to the SDK's player. preLoadMidasAd fills a per-position cache that
 * showMidasAd empties: each show removes the cached loader, so one preload serves one show. Events
 * reach the caller's OnXNAdListener through the interaction listener in bind or through the video
 * adapters.
 */
package com.quatatec.earnsdk.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledex.sdk.core.ad.AdVideoActivity;
import com.lanledex.sdk.core.ad.fullscreen.FullScreenAdapterAdListener;
import com.lanledex.sdk.core.ad.listener.reward.RewardVideoAdListener;
import com.lanledex.sdk.core.loader.AdLoader;
import com.lanledex.sdk.core.nativ.NativeAdDataImpl;
import com.lanledex.sdk.core.nativ.listener.NativeAdInteractionListener;
import com.lanledex.sdk.info.AdErrorCode;
import com.lanledex.sdk.opensdk.AdSdk;
import com.lanledex.sdk.opensdk.GlideUtil;
import com.lanledex.sdk.opensdk.LogUtil;
import com.lanledex.sdk.provider.IdProvider;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.ui.manager.PopWindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the ad of an app ad position. The kind of a position comes from the server's ad config
 * (GlobalInfoHelper.getAdKind), the slot id of a kind from the ad SDK's IdProvider. splash, banner
 * and insert are native ads bound into the container (insert without a container: in a dialog);
 * reward and fullscreen play in AdVideoActivity. Callbacks come on the main thread.
 */
public class MidasAdUtils {
    /** A splash ad closes by itself after this many ms. */
    private static final long SPLASH_MS = 5000;
    /** One loaded ad per position. */
    private static final Map<String, AdLoader> sCache = new HashMap<>();

    /**
     * Does nothing when the position's kind has no slot or when a still-valid ad is already
     * cached.
     */
    public static void preLoadMidasAd(String position) {
        String slot = slotOf(GlobalInfoHelper.getAdKind(position));
        if (slot == null || hasCached(position)) {
            return;
        }
        // Loads asynchronously. The loader enters the cache only on success; a failure is only
        // logged, so a later show loads afresh.
        new AdLoader(slot).load(new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(AdLoader loader) {
                // A later success replaces an earlier entry, as when two preloads for one position
                // overlap.
                sCache.put(position, loader);
            }

            @Override
            public void onAdError(int code, String msg) {
                LogUtil.d("preload " + position + ": " + msg);
            }
        });
    }

    /**
     * A stale entry stays in the map until showMidasAd removes it or a new preload replaces it.
     */
    public static boolean hasCached(String position) {
        AdLoader loader = sCache.get(position);
        return loader != null && loader.isValid();
    }

    public static void showMidasAd(Activity activity, String position, ViewGroup container, OnXNAdListener listener) {
        // Not auto, so an ad that is missing from the cache is loaded now.
        showMidasAd(activity, position, container, false, listener);
    }

    /**
     * auto: the ad opens without the user asking for it, so only an ad already cached is shown and
     * nothing waits on the network.
     */
    public static void showMidasAd(Activity activity, String position, ViewGroup container, boolean auto, OnXNAdListener listener) {
        String kind = GlobalInfoHelper.getAdKind(position);
        String slot = slotOf(kind);
        if (slot == null) {
            // An unknown kind, or no IdProvider yet, fails at once with NO_SLOT.
            error(listener, AdErrorCode.NO_SLOT.errorCode, AdErrorCode.NO_SLOT.errorMsg);
            return;
        }
        // reward and fullscreen play full screen; splash, banner and insert become native views.
        boolean video = "reward".equals(kind) || "fullscreen".equals(kind);
        // Removing the loader from the cache means the next show has to load, or be preloaded,
        // again.
        AdLoader cached = sCache.remove(position);
        // A stale native ad is still bound: its exposure asks for a new one (onExpired).
        if (cached == null || (video && !cached.isValid())) {
            // In auto mode the show ends here with NO_AD, and no loader is created.
            if (auto) {
                error(listener, AdErrorCode.NO_AD.errorCode, AdErrorCode.NO_AD.errorMsg);
                return;
            }
            // A new loader for the slot; the load call below then runs for it just as for a cached
            // one.
            cached = new AdLoader(slot);
        }
        ViewGroup host = container;
        Dialog dialog = null;
        // An insert with no container gets its own FrameLayout inside a Dialog, which is shown
        // only once the ad is bound.
        if (host == null && "insert".equals(kind)) {
            host = new FrameLayout(activity);
            dialog = new Dialog(activity);
            dialog.setContentView(host);
        }
        // Effectively final copies, so the anonymous listener can capture them.
        ViewGroup adHost = host;
        Dialog adDialog = dialog;
        cached.load(new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(AdLoader loader) {
                // If the activity closed during the load, nothing is shown and the listener gets
                // no further call.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                AdData data = new AdData(kind, loader.getInfo());
                // onAdLoaded comes before the ad appears, for both the native and the video path.
                listener.onAdLoaded();
                if (video) {
                    // The reward kind gets RewardAdapter, which also forwards onReward; fullscreen
                    // gets FullScreenAdapter.
                    AdVideoActivity.start(activity, loader.getInfo(), "reward".equals(kind)
                            ? new RewardAdapter(data, listener) : new FullScreenAdapter(data, listener));
                } else {
                    bind(activity, adHost, adDialog, loader.getAd(), data, listener);
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                // SDK load errors keep the SDK's own int code.
                error(listener, code, msg);
            }
        });
    }

    private static void error(OnXNAdListener listener, int code, String msg) {
        // The int code reaches the app as its decimal string.
        listener.onError(String.valueOf(code), msg);
    }

    /**
     * Maps a kind to the IdProvider's slot id. It returns null for a null or unknown kind, or when
     * the SDK has no IdProvider, and callers treat null as no slot.
     */
    private static String slotOf(String kind) {
        IdProvider ids = AdSdk.getIdProvider();
        if (ids == null || kind == null) {
            return null;
        }
        switch (kind) {
            case "splash":
                return ids.splashimage();
            case "banner":
                return ids.banner();
            case "insert":
                return ids.insertScreen();
            case "fullscreen":
                return ids.fullScreenVideo();
            case "reward":
                return ids.rewardPortrait();
            default:
                return null;
        }
    }

    /** A simple ad view (image, title, close control for splash/insert) bound into host. */
    private static void bind(Activity activity, ViewGroup host, Dialog dialog, NativeAdDataImpl ad, AdData data, OnXNAdListener listener) {
        // Only splash or banner can arrive here without a host, because an insert without a
        // container got a dialog host.
        if (host == null) {
            // The ad reports AD_VIEW_EMPTY through the loader.
            ad.bindAdToView(activity, null, null, null);
            return;
        }
        // A splash fills the host: the image takes the remaining height through weight 1, and the
        // root matches the parent. Other kinds wrap their height.
        boolean splash = "splash".equals(data.getKind());
        float dp = activity.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setAdjustViewBounds(true);
        // Only the first image URL is shown.
        GlideUtil.displayImg(ad.getImgUrls()[0], image);
        // Here -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        box.addView(image, splash ? new LinearLayout.LayoutParams(-1, 0, 1) : new LinearLayout.LayoutParams(-1, -2));
        TextView title = new TextView(activity);
        title.setText("广告 · " + ad.getTitle());
        title.setTextColor(Color.DKGRAY);
        title.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        box.addView(title);
        root.addView(box, new FrameLayout.LayoutParams(-1, splash ? -1 : -2));

        // The parent check makes close run at most once. The close control, the dialog's dismissal
        // and the splash timer may all call it, but only the first detaches the root and reports
        // onAdClose.
        Runnable close = () -> {
            if (root.getParent() != null) {
                host.removeView(root);
                // Dismissing fires the dismiss listener, which calls close again; the root is
                // already detached, so that call does nothing.
                if (dialog != null) {
                    dialog.dismiss();
                }
                listener.onAdClose(data);
            }
        };
        // Only splash, with a skip control, and insert, with a close control, get a way to close;
        // a banner stays until the host drops it.
        if (splash || "insert".equals(data.getKind())) {
            TextView closeView = new TextView(activity);
            closeView.setText(splash ? "跳过" : "关闭");
            closeView.setTextColor(Color.WHITE);
            closeView.setBackgroundColor(0x99000000);
            closeView.setPadding((int) (12 * dp), (int) (4 * dp), (int) (12 * dp), (int) (4 * dp));
            closeView.setOnClickListener(v -> close.run());
            root.addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        // Replaces whatever the host was showing, such as an earlier ad.
        host.removeAllViews();
        host.addView(root, new ViewGroup.LayoutParams(-1, splash ? -1 : -2));
        // Shown only once. Closing the dialog with back or an outside tap also goes through close
        // and reports onAdClose.
        if (dialog != null && !dialog.isShowing()) {
            dialog.setOnDismissListener(d -> close.run());
            dialog.show();
        }
        if (splash) {
            // The splash closes itself after SPLASH_MS; if the user already skipped, close finds
            // the root detached and does nothing.
            root.postDelayed(close, SPLASH_MS);
        }
        // Binding to root lets the SDK track exposure and clicks on that view; they reach the app
        // as onAdShow and onAdClick with the same AdData.
        ad.bindAdToView(activity, root, null, new NativeAdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClick(data);
            }

            @Override
            public void onAdExposure() {
                listener.onAdShow(data);
            }
        });
    }

    /** Passes the video screen's events on to the app's listener. */
    private static class VideoAdapter {
        final AdData data;
        final OnXNAdListener listener;

        VideoAdapter(AdData data, OnXNAdListener listener) {
            this.data = data;
            this.listener = listener;
        }

        /**
         * These public methods implement the SDK listener interfaces that the subclasses declare,
         * so one set of methods serves both video kinds.
         */
        public void onAdExposure() {
            listener.onAdShow(data);
        }

        public void onAdClicked() {
            listener.onAdClick(data);
        }

        /**
         * Completion is not passed on to the app's listener.
         */
        public void onVideoCompleted() {
        }

        public void onAdClosed() {
            listener.onAdClose(data);
        }

        public void onAdError(int code, String msg) {
            error(listener, code, msg);
        }
    }

    /**
     * Adds nothing: all fullscreen events go through VideoAdapter's methods.
     */
    private static class FullScreenAdapter extends VideoAdapter implements FullScreenAdapterAdListener {
        FullScreenAdapter(AdData data, OnXNAdListener listener) {
            super(data, listener);
        }
    }

    private static class RewardAdapter extends VideoAdapter implements RewardVideoAdListener {
        RewardAdapter(AdData data, OnXNAdListener listener) {
            super(data, listener);
        }

        @Override
        public void onAdExposure() {
            super.onAdExposure();
            // A reward video's exposure also opens the app's ad pop window, after onAdShow.
            PopWindowManager.showAdPopWindow();
        }

        @Override
        public void onReward(boolean valid) {
            // valid is the SDK's verdict on the reward, passed on together with the ad's data.
            listener.onReward(data, valid);
        }
    }
}

/*
 * Keeps at most one ad for a slot. load hands over the cached ad at once, or starts request.
 * request does a blocking GET of ad?slot=… on a new thread and posts the outcome to the main
 * thread. There it builds a NativeAdDataImpl, with this loader handed in as both of its listeners,
 * and tells the current listener. onExpired throws the ad away and requests a new one for the same
 * listener; isValid judges an ad by its age.
 */
package com.lanledex.sdk.core.loader;

import android.os.Handler;
import android.os.Looper;

import com.lanledex.sdk.core.ad.nativ.NativeAdapterAdListener;
import com.lanledex.sdk.core.nativ.NativeAdDataImpl;
import com.lanledex.sdk.core.nativ.NativeAdSlot;
import com.lanledex.sdk.core.utils.TimeUtil;
import com.lanledex.sdk.info.AdErrorCode;
import com.lanledex.sdk.info.XNAdInfo;
import com.lanledex.sdk.opensdk.LogUtil;
import com.quatatec.commoncore.utils.GsonUtils;
import com.quatatec.earnsdk.config.AppConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the ad server for one ad of a slot (on a background thread) and builds it as a
 * NativeAdDataImpl. An ad found stale at exposure (onExpired) is requested again and handed to the
 * same listener. Listener calls come on the main thread.
 */
public class AdLoader implements NativeAdapterAdListener, IExposureListener {
    /**
     * Both callbacks arrive on the main thread, from the post in request, or synchronously from
     * load when an ad is cached.
     */
    public interface AdLoadListener {
        void onAdLoaded(AdLoader loader);

        void onAdError(int code, String msg);
    }

    /**
     * One main-thread handler, shared by every loader.
     */
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private final String mSlotId;
    private AdLoadListener mListener;
    private XNAdInfo mInfo;
    private NativeAdDataImpl mAd;

    public AdLoader(String slotId) {
        mSlotId = slotId;
    }

    /** Hands the ad to listener, requesting it from the server first if none is loaded. */
    public void load(AdLoadListener listener) {
        // Each call replaces the listener, so a request that is still running reports to whoever
        // called load last.
        mListener = listener;
        if (mAd != null) {
            // The cached ad is handed over on the caller's thread without an age check; callers
            // can use isValid for that.
            listener.onAdLoaded(this);
        } else {
            request();
        }
    }

    private void request() {
        new Thread(() -> {
            XNAdInfo info = null;
            // A reply whose code isn't 0, such as {"code":1}, ends as NO_AD; any exception, from
            // the network or from parsing, ends as NETWORK_ERROR.
            AdErrorCode error = AdErrorCode.NO_AD;
            try {
                // The slot id is URL-encoded so that any character can be sent in the query.
                String body = get("ad?slot=" + URLEncoder.encode(mSlotId, "UTF-8"));
                // The whole body goes to GsonUtils, so the ad's fields sit at the top level next
                // to code.
                if (new JSONObject(body).optInt("code") == 0) info = GsonUtils.fromJson(body, XNAdInfo.class);
            } catch (Exception e) {
                LogUtil.i("AdLoader", "slot " + mSlotId + ": " + e);
                error = AdErrorCode.NETWORK_ERROR;
            }
            // These are effectively final copies for the lambda posted to the main thread.
            XNAdInfo loaded = info;
            AdErrorCode code = error;
            sMain.post(() -> {
                if (loaded == null) {
                    // This goes through onAdError, which forwards to mListener only if one is set.
                    onAdError(code.errorCode, code.errorMsg);
                    return;
                }
                mInfo = loaded;
                // Builder is an inner class of the NativeAdDataImpl instance, created with .new.
                // The ad's single image URL becomes a one-element array.
                mAd = new NativeAdDataImpl(new NativeAdSlot(loaded), this, this).new Builder()
                        .setAdPatternType(loaded.getAdType())
                        .setInteractionType(loaded.getTarget_type())
                        .setIconUrl(loaded.getIcon())
                        .setImgUrls(new String[]{loaded.getImg_url()})
                        .setTitle(loaded.getTitle())
                        .setDesc(loaded.getContent())
                        .setAction(loaded.getAction_text())
                        .setNativeLoadTime(System.currentTimeMillis())
                        .build();
                // mInfo and mAd are set before the listener is called, so getInfo and getAd
                // already return the new ad inside onAdLoaded.
                if (mListener != null) mListener.onAdLoaded(this);
            });
        }).start();
    }

    public XNAdInfo getInfo() {
        return mInfo;
    }

    public NativeAdDataImpl getAd() {
        return mAd;
    }

    /** Loaded and not older than TimeUtil.TIMEOUT. */
    public boolean isValid() {
        // With no ad loaded this is false; otherwise the age from the load time to now, as
        // TimeUtil.getTimeExpend measures it, must not pass TimeUtil.TIMEOUT.
        return mAd != null && TimeUtil.getTimeExpend(mAd.getLoadTime(), System.currentTimeMillis()) <= TimeUtil.TIMEOUT;
    }

    @Override
    public void onExpired() {
        // The ad is cleared first, so a load call in the meantime starts a request rather than
        // handing out the stale ad.
        mAd = null;
        request();
    }

    @Override
    public void onAdError(int code, String msg) {
        if (mListener != null) mListener.onAdError(code, msg);
    }

    @Override
    public void onAdExposure() {
        // Exposure is only logged here.
        LogUtil.d("AdLoader", "exposure slot " + mSlotId);
    }

    /** GET of a path on the ad server (AppConfig.AD_URL); blocking. */
    public static String get(String path) throws Exception {
        // The path is appended as it is, so AD_URL must end with its own separator.
        HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.AD_URL + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        // For an HTTP error status, getInputStream throws an IOException, so the caller sees an
        // exception and never an error body.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            // The connection is closed on success and on failure alike.
            conn.disconnect();
        }
    }
}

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
import com.quatatec.earnsdk.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the ad server for one ad of a slot (on a background thread) and builds it as a
 * NativeAdDataImpl. An ad found stale at exposure (onRepoly) is requested again and handed to the
 * same listener. Listener calls come on the main thread.
 */
public class AdLoader implements NativeAdapterAdListener, IExposureListener {
    public interface AdLoadListener {
        void onAdLoaded(AdLoader loader);

        void onAdError(int code, String msg);
    }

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
        mListener = listener;
        if (mAd != null) {
            listener.onAdLoaded(this);
        } else {
            request();
        }
    }

    private void request() {
        new Thread(() -> {
            XNAdInfo info = null;
            AdErrorCode error = AdErrorCode.NO_AD;
            try {
                JSONObject json = new JSONObject(get("ad?slot=" + URLEncoder.encode(mSlotId, "UTF-8")));
                if (json.optInt("code") == 0) info = parse(json);
            } catch (Exception e) {
                LogUtil.i("AdLoader", "slot " + mSlotId + ": " + e);
                error = AdErrorCode.NETWORK_ERROR;
            }
            XNAdInfo loaded = info;
            AdErrorCode code = error;
            sMain.post(() -> {
                if (loaded == null) {
                    onAdError(code.errorCode, code.errorMsg);
                    return;
                }
                mInfo = loaded;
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
        return mAd != null && TimeUtil.getTimeExpend(mAd.getLoadTime(), System.currentTimeMillis()) <= TimeUtil.TIMEOUT;
    }

    @Override
    public void onRepoly() {
        mAd = null;
        request();
    }

    @Override
    public void onAdError(int code, String msg) {
        if (mListener != null) mListener.onAdError(code, msg);
    }

    @Override
    public void onAdExposure() {
        LogUtil.d("AdLoader", "exposure slot " + mSlotId);
    }

    private static XNAdInfo parse(JSONObject j) {
        XNAdInfo info = new XNAdInfo();
        info.setTitle(j.optString("title"));
        info.setContent(j.optString("content"));
        info.setIcon(j.optString("icon"));
        info.setImg_url(j.optString("img_url"));
        info.setVideo_cover(j.optString("video_cover"));
        info.setVideo_url(j.optString("video_url"));
        info.setAction_text(j.optString("action_text"));
        info.setClickUrl(j.optString("clickUrl"));
        info.setDeep_link(j.optString("deep_link"));
        info.setdUrl(j.optString("dUrl"));
        info.setAd_pkg(j.optString("ad_pkg"));
        info.setDn_start(urls(j, "dn_start"));
        info.setDn_succ(urls(j, "dn_succ"));
        info.setDn_inst_start(urls(j, "dn_inst_start"));
        info.setDn_inst_succ(urls(j, "dn_inst_succ"));
        info.setTarget_type(j.optInt("target_type"));
        info.setVideo_keep_time(j.optInt("video_keep_time", -1));
        info.setAdType(j.optInt("adType"));
        return info;
    }

    private static String[] urls(JSONObject j, String key) {
        JSONArray array = j.optJSONArray(key);
        String[] urls = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < urls.length; i++) urls[i] = array.optString(i);
        return urls;
    }

    /** GET of a path on the ad server (AppConfig.AD_URL); blocking. */
    public static String get(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.AD_URL + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}

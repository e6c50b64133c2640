/*
 * Holds one native ad's content, binds it to the host app's views, reports exposure and routes
 * clicks. The inner Builder writes straight into this instance, so an instance is created with its
 * slot and listeners first and then filled through the builder. Binding a container schedules a
 * visibility check one second later. If the view is shown and the ad has not expired, exposure is
 * reported once to the adapter listener and to the caller's interaction listener. Clicks on the
 * container or the media view go to ClickHandler with tracking data copied from the slot in the
 * constructor.
 */
package com.lanledex.sdk.core.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lanledex.sdk.core.BaseAd;
import com.lanledex.sdk.core.ad.listener.NativeCloseAdListener;
import com.lanledex.sdk.core.ad.nativ.NativeAdapterAdListener;
import com.lanledex.sdk.core.loader.IExposureListener;
import com.lanledex.sdk.core.nativ.listener.MediaView;
import com.lanledex.sdk.core.nativ.listener.LanledexAdMediaListener;
import com.lanledex.sdk.core.nativ.listener.NativeAdData;
import com.lanledex.sdk.core.nativ.listener.NativeAdInteractionListener;
import com.lanledex.sdk.core.utils.ClickHandler;
import com.lanledex.sdk.core.utils.TimeUtil;
import com.lanledex.sdk.info.AdErrorCode;
import com.lanledex.sdk.info.XNAdInfo;
import com.lanledex.sdk.opensdk.LogUtil;
import com.lanledex.sdk.videoplayer.player.VideosView;

import java.util.List;

public class NativeAdDataImpl extends BaseAd implements NativeAdData {
    private String iconUrl;
    private String title;
    private String desc;
    private String[] imgUrls;
    private MediaView mediaView;
    private String source;
    private String action;
    private VideosView videosView;
    private boolean showDetail;
    private String cacheTime;
    private String ecpm;
    private int width;
    private int height;
    private int adPatternType;
    private int interactionType;

    private NativeCloseAdListener closeAdListener;

    public boolean isShowDetail() {
        return showDetail;
    }

    private NativeAdapterAdListener adListener;

    /**
     * Non-static inner builder: each setter assigns the enclosing object's field and returns
     * itself, so it is obtained through an existing instance and changes that instance directly
     * rather than a copy.
     */
    public class Builder {
        public Builder setAdPatternType(int adPatternType) {
            NativeAdDataImpl.this.adPatternType = adPatternType;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            NativeAdDataImpl.this.iconUrl = iconUrl;
            return this;
        }

        public Builder setImgUrls(String[] imgUrls) {
            NativeAdDataImpl.this.imgUrls = imgUrls;
            return this;
        }

        public Builder setTitle(String title) {
            NativeAdDataImpl.this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            NativeAdDataImpl.this.desc = desc;
            return this;
        }

        public Builder setMediaView(MediaView mediaView) {
            NativeAdDataImpl.this.mediaView = mediaView;
            return this;
        }

        public Builder setVideosView(VideosView videosView) {
            NativeAdDataImpl.this.videosView = videosView;
            return this;
        }

        public Builder setSource(String source) {
            NativeAdDataImpl.this.source = source;
            return this;
        }

        public Builder setAction(String action) {
            NativeAdDataImpl.this.action = action;
            return this;
        }

        public Builder setShowDetail(boolean showDetail) {
            NativeAdDataImpl.this.showDetail = showDetail;
            return this;
        }

        public Builder setCacheTime(String cacheTime) {
            NativeAdDataImpl.this.cacheTime = cacheTime;
            return this;
        }

        public Builder setEcpm(String ecpm) {
            NativeAdDataImpl.this.ecpm = ecpm;
            return this;
        }

        /**
         * Stores the time as BaseAd's load time, which onAdExposure compares with the current time
         * to decide whether the ad has expired.
         */
        public Builder setNativeLoadTime(long currentTimeMillis) {
            setLoadTime(currentTimeMillis);
            return this;
        }

        public Builder setWidth(int width) {
            NativeAdDataImpl.this.width = width;
            return this;
        }

        public Builder setInteractionType(int interactionType) {
            NativeAdDataImpl.this.interactionType = interactionType;
            return this;
        }

        public Builder setHeight(int height) {
            NativeAdDataImpl.this.height = height;
            return this;
        }

        public Builder setCloseListener(NativeCloseAdListener nativeCloseAdListener) {
            NativeAdDataImpl.this.closeAdListener = nativeCloseAdListener;
            return this;
        }

        /**
         * Returns the enclosing instance itself; no new object is made and nothing is checked, so
         * any field never set stays null or zero.
         */
        public NativeAdDataImpl build() {
            return NativeAdDataImpl.this;
        }
    }

    private NativeAdSlot nativeAdSlot;
    private IExposureListener exposureListener;
    /** An ad is reported exposed once, however often it is bound. */
    private boolean exposed;

    /**
     * Copies the slot's click URL, deep link, target type, download URL, download and install
     * tracking values and ad package into an XNAdInfo, which both click handlers pass to
     * ClickHandler.
     */
    public NativeAdDataImpl(@NonNull NativeAdSlot nativeAdSlot, @NonNull NativeAdapterAdListener adListener, IExposureListener exposureListener) {
        this.nativeAdSlot = nativeAdSlot;
        this.exposureListener = exposureListener;
        this.adListener = adListener;
        info = new XNAdInfo();
        info.setClickUrl(nativeAdSlot.getClickUrl());
        info.setDeep_link(nativeAdSlot.getDeep_link());
        info.setTarget_type(nativeAdSlot.getInteractionType());
        info.setdUrl(nativeAdSlot.getdUrl());
        info.setDn_start(nativeAdSlot.getDn_start());
        info.setDn_succ(nativeAdSlot.getDn_succ());
        info.setDn_inst_start(nativeAdSlot.getDn_inst_start());
        info.setDn_inst_succ(nativeAdSlot.getDn_inst_succ());
        info.setAd_pkg(nativeAdSlot.getAd_pkg());
    }
    private XNAdInfo info;
    @Override
    public int getAdPatternType() {
        return adPatternType;
    }

    @Override
    public int getInteractionType() {
        // Comes from the slot passed to the constructor, the same value copied into info as the
        // target type.
        return nativeAdSlot.getInteractionType();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * 绑定广告view
     * adView 不能为空，1 秒后 adView 可见时上报曝光，点击 adView 时处理点击
     */
    @Override
    public void bindAdToView(Context context, ViewGroup adView, List<View> list, NativeAdInteractionListener adInteractionListener) {
        // A null container is reported to the adapter listener as AD_VIEW_EMPTY, and nothing is
        // scheduled or made clickable.
        if (adView == null) {
            AdErrorCode errorCode = AdErrorCode.AD_VIEW_EMPTY;
            adListener.onAdError(errorCode.errorCode, errorCode.errorMsg);
            return;
        }

        // Each call posts its own one-second check, so binding the same ad again schedules another
        // check; the exposed flag keeps the report to one.
        adView.postDelayed(() -> {
            // isShown() is false when the view or any ancestor is not visible or the view is not
            // attached to a window; in that case the exposure is only logged as invalid.
            if (!adView.isShown()) {
                LogUtil.d("广告曝光无效");
                adShowError();
            } else {
                onAdExposure(adInteractionListener);

            }
        }, 1000);
        // Replaces any earlier click listener on this view; ClickHandler runs before the caller's
        // onAdClicked.
        adView.setOnClickListener(v -> {
            ClickHandler.handleClick(info, context);
            if (adInteractionListener != null) {
                adInteractionListener.onAdClicked();
            }
        });
    }

    public void adShowError() {
        LogUtil.d("广告展示 view 不合法");
    }

    private void onAdExposure(NativeAdInteractionListener adInteractionListener) {
        // 广告样式 9 和 10 不在此处上报曝光
        if (null != adListener && nativeAdSlot.getAdPatternType() != 9 && nativeAdSlot.getAdPatternType() != 10) {
            // Elapsed time, as measured by TimeUtil, from the load time set through the builder
            // until now.
            long timeExpend = TimeUtil.getTimeExpend(getLoadTime(), System.currentTimeMillis());
            // An expired ad is not marked exposed, so each later bind of it calls onExpired again
            // instead of reporting exposure.
            if (timeExpend > TimeUtil.TIMEOUT) {
                LogUtil.d("time==", timeExpend + "======广告展示超时，重新请求广告");
                if (exposureListener != null) {
                    exposureListener.onExpired();
                }
            } else if (!exposed) {
                LogUtil.d("广告在有效期内，正常展示");
                // Set before the callbacks, so only the first shown, unexpired check reports, even
                // when several binds have pending checks.
                exposed = true;
                adListener.onAdExposure();
                if (adInteractionListener != null) {
                    adInteractionListener.onAdExposure();
                }

            }
        }

    }

    /**
     * 绑定视频mediaview
     * mediaView 不能为空
     */
    @Override
    public void bindMediaView(Context context, ViewGroup mediaView, LanledexAdMediaListener listener) {
        if (mediaView == null) {
            AdErrorCode errorCode = AdErrorCode.AD_VIEW_EMPTY;
            adListener.onAdError(errorCode.errorCode, errorCode.errorMsg);
            return;
        }
        // Clearing first keeps repeated binds from stacking copies of the video view in the
        // container.
        mediaView.removeAllViews();
        VideosView videos = getVideosView();
        // Without a VideosView the container is left empty but still gets the click listener
        // below.
        if (videos != null) {
            mediaView.addView(videos.getVideoView());
        }
        mediaView.setOnClickListener(v -> {
            // Uses the container's own context for the click, not the context argument.
            ClickHandler.handleClick(info, mediaView.getContext());
        });

    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String[] getImgUrls() {
        return imgUrls;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getEcpm() {
        return ecpm;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public NativeAdSlot getAdSlot() {
        return nativeAdSlot;
    }


    /**
     * @return MediaView 中的视频 view
     */
    @Override
    public View getAdView() {
        // Comes from the MediaView set on the builder, not from the VideosView that bindMediaView
        // inserts.
        return getMediaView().getVideoView();
    }

    @Override
    public MediaView getMediaView() {
        return mediaView;
    }

    @Override
    public VideosView getVideosView() {
        return videosView;
    }

    /**
     * 获取广告的关闭回调
     */
    @Override
    public NativeCloseAdListener getCloseListener() {
        // The listener passed to Builder.setCloseListener, or null if none was set.
        return closeAdListener;
    }
}

/*
 * Shows a full-screen video ad overlay that fills its inflated layout from an XNAdInfo and follows
 * the player through the IControlComponent callbacks. The player's ControlWrapper arrives through
 * attach. onPlayStateChanged then starts progress updates, reports exposure once, and switches the
 * cover, the bottom info bar and the centered info block as playback starts, pauses and completes.
 * setProgress feeds onVideoValid, which fires one-shot valid and quarter callbacks and reveals the
 * close button once the keep time is reached. Both listeners are optional setters, and initData
 * must run before clicks or the keep time take effect.
 */
package com.lanledex.sdk.videoplayer.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanledex.sdk.R;
import com.lanledex.sdk.core.ad.fullscreen.FullScreenAdapterAdListener;
import com.lanledex.sdk.core.ad.listener.reward.RewardVideoAdListener;
import com.lanledex.sdk.core.ad.reward.RewardAdapterAdListener;
import com.lanledex.sdk.core.ad.reward.RewardListener;
import com.lanledex.sdk.core.ad.splash.SplashAdapterAdListener;
import com.lanledex.sdk.core.loader.inter.IAdLoadListener;
import com.lanledex.sdk.core.nativ.listener.RecyleAdMediaListener;
import com.lanledex.sdk.core.utils.ClickHandler;
import com.lanledex.sdk.core.utils.TimeUtil;
import com.lanledex.sdk.info.XNAdInfo;
import com.lanledex.sdk.opensdk.GlideUtil;
import com.lanledex.sdk.opensdk.LogUtil;
import com.lanledex.sdk.videoplayer.controller.ControlWrapper;
import com.lanledex.sdk.videoplayer.controller.IControlComponent;
import com.lanledex.sdk.videoplayer.player.VideosView;

/**
 * 全屏广告信息组件
 */
public class AdVideoInfoView extends FrameLayout implements IControlComponent {

    /**
     * Set by attach; STATE_PLAYING and STATE_RESUME call startProgress on it, so attach must run
     * before playback reaches either state.
     */
    private ControlWrapper mControlWrapper;
    /**
     * Limits onAdExposure to one report per view instance; nothing resets it.
     */
    private boolean videoStartSent = false;
    /**
     * One-shot flags for onVideoValid's callbacks; each is set once and never cleared, so
     * replaying in the same view does not report them again.
     */
    private volatile boolean validPerformed, oneQuarterPerformed, oneHalfPerformed, threeQuarterPerformed;
    /**
     * Receives playback milestones: a start on each STATE_PLAYING, plus the one-shot valid and
     * quarter events. When it is null those events are dropped.
     */
    protected RecyleAdMediaListener adMediaListener;
    /**
     * The runtime type of this listener decides which exposure, click, completion and close
     * callbacks fire.
     */
    private IAdLoadListener adListener;
    /**
     * Position at which the close button appears; -1 disables this until initData copies in a
     * non-negative keep time.
     */
    private long keepTime = -1;
    private volatile boolean keepTimeFinishedPerformed;
    private ImageView thumb;
    /**
     * Completion hides infoBottom and shows infoCenter, moving the ad details from the in-play bar
     * to the centered block.
     */
    private RelativeLayout infoCenter, infoBottom;
    private ImageView ivClose;

    public AdVideoInfoView(@NonNull Context context) {
        super(context);
        // Inflating with attachToRoot true puts the layout inside this view, so the lookups below
        // resolve within it; all three constructors repeat these same steps.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_fullscreen_control, this, true);
        thumb = findViewById(R.id.iv_thumb);
        infoCenter = findViewById(R.id.rel_ad_info_center);
        infoBottom = findViewById(R.id.rel_ad_info_bottom);
        ivClose = findViewById(R.id.iv_video_close);
    }

    public AdVideoInfoView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_fullscreen_control, this, true);
        thumb = findViewById(R.id.iv_thumb);
        infoCenter = findViewById(R.id.rel_ad_info_center);
        infoBottom = findViewById(R.id.rel_ad_info_bottom);
        ivClose = findViewById(R.id.iv_video_close);

    }

    public AdVideoInfoView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_fullscreen_control, this, true);
        thumb = findViewById(R.id.iv_thumb);
        infoCenter = findViewById(R.id.rel_ad_info_center);
        infoBottom = findViewById(R.id.rel_ad_info_bottom);
        ivClose = findViewById(R.id.iv_video_close);
    }

    /**
     * Copies the keep time and fills both the bottom and the centered block with the same icon,
     * title, text and action label. Empty values leave the layout's own text in place. Each call
     * sets new click listeners, which replace the earlier ones.
     */
    public void initData(final XNAdInfo info) {
        // A negative keep time leaves keepTime at -1, so the close button stays hidden until
        // completion shows it.
        if (info.getVideo_keep_time() >= 0) {
            keepTime = info.getVideo_keep_time();
        }

        ImageView imgAdLogo = findViewById(R.id.img_xn_ad_tag);
        TextView tvContent = findViewById(R.id.tv_video_content_bottom);
        TextView tvTitle = findViewById(R.id.tv_video_title_bottom);
        TextView btnDownload = findViewById(R.id.btn_ad_download_bottom);
        if (!TextUtils.isEmpty(info.getIcon())) {
            GlideUtil.displayImg(info.getIcon(), imgAdLogo);
        }
        // Only a FullScreenAdapterAdListener is told about a click on either download button.
        btnDownload.setOnClickListener(v -> {
            LogUtil.d("AdVideoInfoView onClick");
            if (adListener instanceof FullScreenAdapterAdListener) {
                ((FullScreenAdapterAdListener) adListener).onAdClicked();
            }
            // The click goes to ClickHandler whatever the listener type, after any listener has
            // been notified.
            ClickHandler.handleClick(info, getContext());
        });
        if (!TextUtils.isEmpty(info.getAction_text())) {
            btnDownload.setText(info.getAction_text());
        }
        if (!TextUtils.isEmpty(info.getTitle())) {
            tvTitle.setText(info.getTitle());
        }
        if (!TextUtils.isEmpty(info.getContent())) {
            tvContent.setText(info.getContent());
        }
        // The cover is loaded with no empty check, unlike the other fields; it stays over the
        // player until playback starts or resumes.
        GlideUtil.displayImg(info.getVideo_cover(), thumb);
        if (!TextUtils.isEmpty(info.getIcon())) {
            ImageView adIcon = findViewById(R.id.iv_ad_icon);
            adIcon.setVisibility(VISIBLE);
            GlideUtil.displayImg(info.getIcon(), adIcon);
        }
        // The centered block repeats the bottom block's details so they are still shown after
        // completion swaps the two.
        TextView tvContent1 = findViewById(R.id.tv_ad_content_center);
        TextView tvTitle1 = findViewById(R.id.tv_ad_title_center);
        Button button = findViewById(R.id.btn_download_center);
        button.setOnClickListener(v -> {
            LogUtil.d("AdVideoInfoView onClick");
            if (adListener instanceof FullScreenAdapterAdListener) {
                ((FullScreenAdapterAdListener) adListener).onAdClicked();
            }
            ClickHandler.handleClick(info, getContext());
        });
        if (!TextUtils.isEmpty(info.getAction_text())) {
            button.setText(info.getAction_text());
        }
        if (!TextUtils.isEmpty(info.getTitle())) {
            tvTitle1.setText(info.getTitle());
        }
        if (!TextUtils.isEmpty(info.getContent())) {
            tvContent1.setText(info.getContent());
        }
        if (!TextUtils.isEmpty(info.getIcon())) {
            ImageView adIcon = findViewById(R.id.iv_ad_icon_center);
            adIcon.setVisibility(VISIBLE);
            GlideUtil.displayImg(info.getIcon(), adIcon);
        }
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    /**
     * Only logs for idle and prepared; every other handled state changes the cover or info blocks,
     * notifies listeners, or both.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideosView.STATE_IDLE:
                LogUtil.d("STATE_IDLE " + hashCode());
                break;
            case VideosView.STATE_PREPARED:
                LogUtil.d("STATE_PREPARED " + hashCode());
                break;
            case VideosView.STATE_PLAYING:
                LogUtil.d("STATE_PLAYING " + hashCode());
                // onVideoStart fires on every entry to STATE_PLAYING. The exposure report below is
                // limited to one by videoStartSent.
                if (adMediaListener != null) {
                    adMediaListener.onVideoStart();
                }
                // Progress ticks come back through setProgress, which drives the valid, quarter
                // and keep-time checks.
                mControlWrapper.startProgress();
                onAdExposure();
                thumb.setVisibility(GONE);
                break;
            case VideosView.STATE_PAUSED:
                LogUtil.d("STATE_PAUSED " + hashCode());
                thumb.setVisibility(GONE);

                break;
            case VideosView.STATE_COMPLETED:
                LogUtil.d("STATE_VIDEO_COMPLETED " + hashCode());
                // The close button is shown here whatever the keep time, so a video shorter than
                // its keep time can still be closed.
                ivClose.setVisibility(VISIBLE);
                // Clears the listener held statically by RewardListener; the error branch does the
                // same, so neither ending leaves this ad's listener in that slot.
                RewardListener.setAdLoadListener(null);
                thumb.setVisibility(VISIBLE);
                infoBottom.setVisibility(GONE);
                infoCenter.setVisibility(VISIBLE);
                if (adListener != null && adListener instanceof FullScreenAdapterAdListener) {
                    ((FullScreenAdapterAdListener) adListener).onVideoCompleted();
                }
                break;
            case VideosView.STATE_ERROR:
                LogUtil.d("STATE_ERROR " + hashCode());
                RewardListener.setAdLoadListener(null);
                break;
            case VideosView.STATE_RESUME:
                LogUtil.d("STATE_RESUME " + hashCode());
                // Resume restarts progress and hides the cover, but it does not report start or
                // exposure again.
                mControlWrapper.startProgress();
                thumb.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    /**
     * Duration and position come in the same unit as keepTime and TimeUtil.TIMEVALID; the int
     * duration widens to double when passed on.
     */
    @Override
    public void setProgress(int duration, int position) {
        LogUtil.d("duration===" + duration + "position" + position);
        onVideoValid(duration, position);
    }

    /**
     * The valid-play threshold is the smaller of duration and TimeUtil.TIMEVALID, so a shorter
     * video counts as valid once position reaches its full duration. Duration arrives as an int
     * and is divided as a double, so a zero duration gives NaN or infinity instead of an
     * exception; no quarter band then matches, while the threshold is at most 0.
     */
    private void onVideoValid(double duration, int position) {
        double progress = ((double) position) / duration;
        if (position >= (duration > TimeUtil.TIMEVALID ? TimeUtil.TIMEVALID : duration)) {
            if (!validPerformed) {
                if (adMediaListener != null) {
                    adMediaListener.onVideoValid();
                }
                validPerformed = true;
            }
        }
        // The bands are exclusive and checked only on each tick, so a band the ticks skip is
        // missed. For example, with duration 20000, position 5000 gives 0.25 and fires one
        // quarter. If the next tick is 15000, the ratio is 0.75, so three quarters fires and one
        // half never does. A ratio of 1 or more fires nothing.
        if (progress >= 0.25 && progress < 0.5) {
            if (!oneQuarterPerformed) {
                if (adMediaListener != null) {
                    adMediaListener.onVideoOneQuarter();
                }
                oneQuarterPerformed = true;
            }
        } else if (progress >= 0.5 && progress < 0.75) {
            if (!oneHalfPerformed) {
                if (adMediaListener != null) {
                    adMediaListener.onVideoOneHalf();
                }
                oneHalfPerformed = true;
            }
        } else if (progress >= 0.75 && progress < 1) {
            if (!threeQuarterPerformed) {
                if (adMediaListener != null) {
                    adMediaListener.onVideoThreeQuarter();
                }
                threeQuarterPerformed = true;
            }
        }
        // The flag is set before the button is shown so later ticks skip this branch. With
        // keepTime 5000, the button appears on the first tick at or after 5000.
        if (keepTime >= 0 && position >= keepTime && !keepTimeFinishedPerformed) {
            keepTimeFinishedPerformed = true;
            ivClose.setVisibility(VISIBLE);
        }
    }


    /**
     * Sends one exposure to the first matching listener type, checked in the order splash, reward,
     * full screen. videoStartSent becomes true even when no listener is set, so a listener set
     * afterwards never gets the exposure.
     */
    private void onAdExposure() {
        if (!videoStartSent) {
            if (adListener != null) {
                if (adListener instanceof SplashAdapterAdListener) {
                    ((SplashAdapterAdListener) adListener).onAdExposure();
                } else if (adListener instanceof RewardVideoAdListener) {
                    ((RewardAdapterAdListener) adListener).onAdExposure();
                } else if (adListener instanceof FullScreenAdapterAdListener) {
                    ((FullScreenAdapterAdListener) adListener).onAdExposure();
                }
            }
            videoStartSent = true;
        }
    }

    /**
     * Can be set or replaced at any time; events that fire while it is null are not replayed
     * later.
     */
    public void setAdMediaListener(RecyleAdMediaListener mediaListener) {
        adMediaListener = mediaListener;
    }

    public void setAdListener(IAdLoadListener adLoadListener) {
        adListener = adLoadListener;
    }

    /**
     * Only a full-screen listener is told of the close; this method does not hide or detach the
     * view.
     */
    public void onAdClose() {
        if (adListener instanceof FullScreenAdapterAdListener) {
            ((FullScreenAdapterAdListener) adListener).onAdClosed();
        }
    }
}

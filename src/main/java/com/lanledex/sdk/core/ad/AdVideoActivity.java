/*
 * Plays one video ad full screen and turns player and info-view events into calls on the caller's
 * listener. start leaves the listener in RewardListener's static slot and sends the ad info as
 * Gson JSON. onCreate reads both back and files the listener as a reward or a full-screen listener
 * by its type. mClosed lets only the first of close and fail act, and mRewarded lets onReward fire
 * at most once per screen.
 */
package com.lanledex.sdk.core.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.lanledex.sdk.R;
import com.lanledex.sdk.core.ad.fullscreen.FullScreenAdapterAdListener;
import com.lanledex.sdk.core.ad.reward.RewardAdapterAdListener;
import com.lanledex.sdk.core.ad.reward.RewardListener;
import com.lanledex.sdk.core.loader.inter.IAdLoadListener;
import com.lanledex.sdk.core.nativ.listener.RecyleAdMediaListener;
import com.lanledex.sdk.info.XNAdInfo;
import com.lanledex.sdk.videoplayer.component.AdVideoInfoView;
import com.lanledex.sdk.videoplayer.player.VideosView;

/**
 * Full screen video ad (reward or full-screen). The info view gets this screen as its
 * FullScreenAdapterAdListener; the screen passes the events on to the caller's listener.
 */
public class AdVideoActivity extends Activity implements FullScreenAdapterAdListener, RecyleAdMediaListener {
    private static final String EXTRA_INFO = "ad_info";
    private IAdLoadListener mListener;
    private FullScreenAdapterAdListener mFull;
    private RewardAdapterAdListener mReward;
    private VideosView mVideo;
    private AdVideoInfoView mInfoView;
    private View mClose;
    private boolean mRewarded, mClosed;

    public static void start(Context ctx, XNAdInfo info, IAdLoadListener listener) {
        // The listener travels through a static field, not the intent, so a second start before
        // this screen's onCreate replaces it.
        RewardListener.setAdLoadListener(listener);
        Intent intent = new Intent(ctx, AdVideoActivity.class).putExtra(EXTRA_INFO, new Gson().toJson(info));
        // Android requires NEW_TASK when an activity is started from a context that isn't an
        // Activity.
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mListener = RewardListener.getAdLoadListener();
        // A listener that implements both interfaces counts as a reward listener only. One that
        // implements neither still gets onAdError, but no other event.
        if (mListener instanceof RewardAdapterAdListener) mReward = (RewardAdapterAdListener) mListener;
        else if (mListener instanceof FullScreenAdapterAdListener) mFull = (FullScreenAdapterAdListener) mListener;
        XNAdInfo info = new Gson().fromJson(getIntent().getStringExtra(EXTRA_INFO), XNAdInfo.class);
        mVideo = new VideosView(this);
        // The content view is set before the URL check, so mVideo exists for onResume, onPause and
        // onDestroy even when the screen fails at once.
        setContentView(mVideo);
        if (info == null || TextUtils.isEmpty(info.getVideo_url())) {
            // fail sets mClosed, so onResume won't start the video. mInfoView and mClose stay null
            // on this path.
            fail(-2, "视频地址为空");
            return;
        }
        mInfoView = new AdVideoInfoView(this);
        mInfoView.setAdListener(this);
        mInfoView.setAdMediaListener(this);
        mInfoView.initData(info);
        mClose = mInfoView.findViewById(R.id.iv_video_close);
        mClose.setOnClickListener(v -> close());
        mVideo.addControlComponent(mInfoView);
        mVideo.setOnStateListener(state -> {
            // Other player states are ignored here. An error after a close does nothing, because
            // fail returns once mClosed is set.
            if (state == VideosView.STATE_ERROR) fail(-1, "视频播放失败");
        });
        mVideo.setUrl(info.getVideo_url());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen after a close or a failure doesn't start playback again.
        if (!mClosed) mVideo.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideo.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideo.release();
    }

    @Override
    public void onBackPressed() {
        // The ad can only be left once its close button shows.
        if (mClose != null && mClose.getVisibility() == View.VISIBLE) close();
    }

    private void close() {
        // The close button and the back key both end up here, so the info view is told only once.
        if (mClosed) return;
        mClosed = true;
        mInfoView.onAdClose();
        finish();
    }

    private void fail(int code, String msg) {
        if (mClosed) return;
        mClosed = true;
        // The error reaches mListener whichever role it was filed under.
        onAdError(code, msg);
        finish();
    }

    private void reward() {
        // Full-screen listeners never get onReward.
        if (mRewarded || mReward == null) return;
        mRewarded = true;
        mReward.onReward(true);
    }

    @Override
    public void onAdError(int code, String msg) {
        if (mListener != null) mListener.onAdError(code, msg);
    }

    @Override
    public void onAdExposure() {
        if (mReward != null) mReward.onAdExposure();
        if (mFull != null) mFull.onAdExposure();
    }

    @Override
    public void onAdClicked() {
        if (mReward != null) mReward.onAdClicked();
        if (mFull != null) mFull.onAdClicked();
    }

    @Override
    public void onVideoCompleted() {
        // The reward goes out before onVideoCompleted, unless onVideoValid already gave it, in
        // which case mRewarded stops a second call.
        reward();
        if (mReward != null) mReward.onVideoCompleted();
        if (mFull != null) mFull.onVideoCompleted();
    }

    @Override
    public void onAdClosed() {
        if (mReward != null) mReward.onAdClosed();
        if (mFull != null) mFull.onAdClosed();
    }

    @Override
    public void onVideoValid() {
        // A long enough play rewards without waiting for the video to end.
        reward();
    }

    /**
     * Progress points are accepted but not passed on.
     */
    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoOneQuarter() {
    }

    @Override
    public void onVideoOneHalf() {
    }

    @Override
    public void onVideoThreeQuarter() {
    }
}

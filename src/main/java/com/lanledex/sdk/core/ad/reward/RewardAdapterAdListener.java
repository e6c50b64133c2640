package com.lanledex.sdk.core.ad.reward;

import com.lanledex.sdk.core.loader.inter.IAdLoadListener;

public interface RewardAdapterAdListener extends IAdLoadListener {
    void onAdExposure();

    void onAdClicked();

    void onVideoCompleted();

    /** Called once, when the video has played long enough. */
    void onReward(boolean valid);

    void onAdClosed();
}

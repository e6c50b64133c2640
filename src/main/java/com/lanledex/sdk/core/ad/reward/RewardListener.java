package com.lanledex.sdk.core.ad.reward;

import com.lanledex.sdk.core.loader.inter.IAdLoadListener;

/** Holds the listener of the video ad being shown, for the video screen to pick up. */
public class RewardListener {
    private static IAdLoadListener sListener;

    public static void setAdLoadListener(IAdLoadListener listener) {
        sListener = listener;
    }

    public static IAdLoadListener getAdLoadListener() {
        return sListener;
    }
}

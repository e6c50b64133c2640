package com.lanledex.sdk.core.nativ.listener;

/** Playback milestones of a video ad. */
public interface RecyleAdMediaListener {
    void onVideoStart();

    /** The video played long enough to count (TimeUtil.TIMEVALID or its whole length). */
    void onVideoValid();

    void onVideoOneQuarter();

    void onVideoOneHalf();

    void onVideoThreeQuarter();
}

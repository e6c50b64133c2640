package com.lanledex.sdk.core.nativ.listener;

/** Playback milestones of a video ad. */
public interface RecyleAdMediaListener {
    void onVideoStart();

    /** The video played long enough to count (TimeUtil.TIMEVAILD or its whole length). */
    void onVideoVaidl();

    void onVideoOneQuarter();

    void onVideoOneHalf();

    void onVideoThreeQuarter();
}

package com.lanledex.sdk.core.utils;

public class TimeUtil {
    /** ms after loading when an ad is stale. */
    public static final long TIMEOUT = 30 * 60 * 1000;
    /** ms of video playing that makes a reward valid. */
    public static final long TIMEVALID = 15 * 1000;

    public static long getTimeExpend(long start, long end) {
        return end - start;
    }
}

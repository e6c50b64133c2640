package com.quatatec.earnsdk.utils;

import android.os.SystemClock;

public class DoubleClickUtils {
    private static final long MIN_DELAY = 500;
    // Starts one delay back, so the very first click is never a fast one.
    private static long sLastClickTime = -MIN_DELAY;

    /**
     * True when this click comes within 500 ms of the last accepted click; a fast click does not
     * move the reference time.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < MIN_DELAY) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}

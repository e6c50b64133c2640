package com.lanledex.sdk.opensdk;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LanledexAd";
    /** Debug logs (d) only show when the SDK is set up in debug mode. */
    public static boolean sDebug;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

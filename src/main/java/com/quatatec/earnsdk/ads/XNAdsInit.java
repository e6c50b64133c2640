package com.quatatec.earnsdk.ads;

import android.content.Context;

import com.lanledex.sdk.opensdk.AdSdk;
import com.lanledex.sdk.opensdk.LogUtil;
import com.lanledex.sdk.provider.XNAdProvider;

public class XNAdsInit {
    /** debug turns on the ad SDK's debug logs. */
    public static void init(Context context, boolean debug) {
        LogUtil.sDebug = debug;
        AdSdk.init(new XNAdProvider());
    }
}

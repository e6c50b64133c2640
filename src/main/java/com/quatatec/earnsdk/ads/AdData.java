package com.quatatec.earnsdk.ads;

import com.lanledex.sdk.info.XNAdInfo;

/**
 * What an ad callback carries: the kind of the app's ad position and the ad from the ad server.
 */
public class AdData {
    private final String kind;
    private final XNAdInfo adInfo;

    public AdData(String kind, XNAdInfo adInfo) {
        this.kind = kind;
        this.adInfo = adInfo;
    }

    public String getKind() {
        return kind;
    }

    public XNAdInfo getAdInfo() {
        return adInfo;
    }
}

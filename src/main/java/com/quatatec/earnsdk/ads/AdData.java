package com.quatatec.earnsdk.ads;

import com.lanledex.sdk.info.XNAdInfo;

/**
 * What an ad callback carries: the app's ad position, its kind and the ad from the ad server.
 */
public class AdData {
    private final String position;
    private final String kind;
    private final XNAdInfo adInfo;

    public AdData(String position, String kind, XNAdInfo adInfo) {
        this.position = position;
        this.kind = kind;
        this.adInfo = adInfo;
    }

    public String getPosition() {
        return position;
    }

    public String getKind() {
        return kind;
    }

    public XNAdInfo getAdInfo() {
        return adInfo;
    }
}

/*
 * Ad events for the app, sent by MidasAdUtils; errors carry their code as a string.
 */
package com.quatatec.earnsdk.ads;

public interface OnXNAdListener {
    void onAdLoaded();

    void onAdShow(AdData adData);

    void onAdClick(AdData adData);

    void onAdClose(AdData adData);

    void onReward(AdData adData, boolean isRewardValid);

    void onError(String code, String msg);
}

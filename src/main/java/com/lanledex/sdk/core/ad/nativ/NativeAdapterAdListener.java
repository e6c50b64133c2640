/*
 * Callbacks a native ad sends back: an error, and its exposure.
 */
package com.lanledex.sdk.core.ad.nativ;

public interface NativeAdapterAdListener {
    void onAdError(int code, String msg);

    void onAdExposure();
}

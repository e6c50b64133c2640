/*
 * Callbacks for a user click on a native ad and its exposure.
 */
package com.lanledex.sdk.core.nativ.listener;

public interface NativeAdInteractionListener {
    void onAdClicked();

    void onAdExposure();
}

/*
 * Events a full-screen video ad reports, beyond the load errors of IAdLoadListener.
 */
package com.lanledex.sdk.core.ad.fullscreen;

import com.lanledex.sdk.core.loader.inter.IAdLoadListener;

public interface FullScreenAdapterAdListener extends IAdLoadListener {
    void onAdExposure();

    void onAdClicked();

    void onVideoCompleted();

    void onAdClosed();
}

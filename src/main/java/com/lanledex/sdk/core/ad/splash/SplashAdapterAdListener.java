/*
 * Events of a splash ad: shown, clicked and closed, besides IAdLoadListener's errors.
 */
package com.lanledex.sdk.core.ad.splash;

import com.lanledex.sdk.core.loader.inter.IAdLoadListener;

public interface SplashAdapterAdListener extends IAdLoadListener {
    void onAdExposure();

    void onAdClicked();

    void onAdClosed();
}

package com.lanledex.sdk.core.loader;

/** Told when a loaded ad is too old to be exposed, so a new one is requested. */
public interface IExposureListener {
    void onExpired();
}

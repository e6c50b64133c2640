package com.lanledex.sdk.core.loader.inter;

/** Base of every ad listener. */
public interface IAdLoadListener {
    void onAdError(int code, String msg);
}

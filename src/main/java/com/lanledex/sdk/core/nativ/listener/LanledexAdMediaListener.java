package com.lanledex.sdk.core.nativ.listener;

/** Listener handed to NativeAdData.bindMediaView. */
public interface LanledexAdMediaListener {
}

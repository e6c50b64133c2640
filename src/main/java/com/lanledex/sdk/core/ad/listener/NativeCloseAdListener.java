package com.lanledex.sdk.core.ad.listener;

/** Close callback a native ad carries (NativeAdData.getCloseListener). */
public interface NativeCloseAdListener {
}

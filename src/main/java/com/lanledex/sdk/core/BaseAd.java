package com.lanledex.sdk.core;

/**
 * Base of a loaded ad: remembers when it was loaded, so a stale ad can be told apart.
 */
public class BaseAd {
    private long loadTime;

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getLoadTime() {
        return loadTime;
    }
}

/*
 * Wraps one XNAdInfo and reads its click, deep-link, download-package and download tracking fields
 * from it on every call, so later changes made through the info's setters show up here.
 */
package com.lanledex.sdk.core.nativ;

import com.lanledex.sdk.info.XNAdInfo;

/**
 * The click and download part of an ad from the server, plus its pattern type.
 */
public class NativeAdSlot {
    private final XNAdInfo info;

    public NativeAdSlot(XNAdInfo info) {
        this.info = info;
    }

    public String getClickUrl() { return info.getClickUrl(); }
    public String getDeep_link() { return info.getDeep_link(); }
    /**
     * The interaction type is the info's target_type; ClickHandler treats 2 as a download ad.
     */
    public int getInteractionType() { return info.getTarget_type(); }
    public String getdUrl() { return info.getdUrl(); }
    public String[] getDn_start() { return info.getDn_start(); }
    public String[] getDn_succ() { return info.getDn_succ(); }
    public String[] getDn_inst_start() { return info.getDn_inst_start(); }
    public String[] getDn_inst_succ() { return info.getDn_inst_succ(); }
    public String getAd_pkg() { return info.getAd_pkg(); }
    /**
     * The pattern type comes from adType, not from target_type.
     */
    public int getAdPatternType() { return info.getAdType(); }
}

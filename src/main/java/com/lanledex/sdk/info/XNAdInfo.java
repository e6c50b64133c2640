package com.lanledex.sdk.info;

/**
 * One ad as the ad server sends it. target_type: 1 opens the landing page (clickUrl), 2 downloads
 * dUrl; a deep_link, when set, is tried first. dn_* are tracking URLs reported around a download.
 * video_keep_time: ms of playing after which a video ad can be closed.
 */
public class XNAdInfo {
    private String title, content, icon, img_url, video_cover, video_url, action_text;
    private String clickUrl, deep_link, dUrl, ad_pkg;
    private String[] dn_start, dn_succ, dn_inst_start, dn_inst_succ;
    private int target_type, video_keep_time = -1, adType;

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getIcon() { return icon; }
    public String getImg_url() { return img_url; }
    public String getVideo_cover() { return video_cover; }
    public String getVideo_url() { return video_url; }
    public String getAction_text() { return action_text; }
    public String getClickUrl() { return clickUrl; }
    public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }
    public String getDeep_link() { return deep_link; }
    public void setDeep_link(String deep_link) { this.deep_link = deep_link; }
    public String getdUrl() { return dUrl; }
    public void setdUrl(String dUrl) { this.dUrl = dUrl; }
    public String getAd_pkg() { return ad_pkg; }
    public void setAd_pkg(String ad_pkg) { this.ad_pkg = ad_pkg; }
    public String[] getDn_start() { return dn_start; }
    public void setDn_start(String[] dn_start) { this.dn_start = dn_start; }
    public String[] getDn_succ() { return dn_succ; }
    public void setDn_succ(String[] dn_succ) { this.dn_succ = dn_succ; }
    public String[] getDn_inst_start() { return dn_inst_start; }
    public void setDn_inst_start(String[] dn_inst_start) { this.dn_inst_start = dn_inst_start; }
    public String[] getDn_inst_succ() { return dn_inst_succ; }
    public void setDn_inst_succ(String[] dn_inst_succ) { this.dn_inst_succ = dn_inst_succ; }
    public int getTarget_type() { return target_type; }
    public void setTarget_type(int target_type) { this.target_type = target_type; }
    public int getVideo_keep_time() { return video_keep_time; }
    public void setVideo_keep_time(int video_keep_time) { this.video_keep_time = video_keep_time; }
    /** Ad pattern: 2 image, 5 video. */
    public int getAdType() { return adType; }
}

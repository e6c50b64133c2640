// Stand-in for the maker's share/sign-in SDK config (not served by any registry).
package com.quatatec.library.model;

public class ShareConfig {
    public String weixinId, weixinSecret, umengKey, channel;

    public void setWeixin(String appId, String secret) {
        weixinId = appId;
        weixinSecret = secret;
    }

    public void setUMeng(String appKey, String channel) {
        umengKey = appKey;
        this.channel = channel;
    }
}

package com.lanledex.sdk.opensdk;

import com.lanledex.sdk.core.loader.AdLoader;
import com.lanledex.sdk.provider.IdProvider;

import org.json.JSONObject;

/**
 * Entry of the ad SDK: keeps the slot ids and the ad server's config.
 */
public class AdSdk {
    private static IdProvider sIdProvider;
    private static final AdConfig sConfig = new AdConfig();

    public static class AdConfig {
        private volatile int downloadConfirm;

        /** 1: always confirm a download, 0: confirm only off Wi-Fi. */
        public int downloadConfirm() {
            return downloadConfirm;
        }
    }

    public static void init(IdProvider idProvider) {
        sIdProvider = idProvider;
        new Thread(() -> {
            try {
                JSONObject json = new JSONObject(AdLoader.get("config"));
                sConfig.downloadConfirm = json.optInt("downloadConfirm", 0);
            } catch (Exception e) {
                LogUtil.i("AdSdk", "config: " + e);
            }
        }).start();
    }

    public static IdProvider getIdProvider() {
        return sIdProvider;
    }

    public static AdConfig adConfig() {
        return sConfig;
    }
}

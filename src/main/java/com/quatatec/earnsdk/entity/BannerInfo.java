/*
 * Banner entry listed by HttpApi.getBannerList for a given type. It has no setters, so its values
 * come only from the parsed response.
 */
package com.quatatec.earnsdk.entity;

public class BannerInfo {
    private String bannerPosition; // "1" activity, "2" gift box
    private String bannerUrl;
    private String forwardUrl;
    private String bannerTitle;

    public String getBannerPosition() {
        return bannerPosition;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }
}

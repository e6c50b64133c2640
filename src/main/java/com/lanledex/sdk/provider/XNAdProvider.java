/*
 * Returns a fixed identifier for each ad slot in IdProvider as string constants, with no state or
 * computation. Slots without an identifier return either an empty string or null.
 */
package com.lanledex.sdk.provider;

public class XNAdProvider implements IdProvider {
    @Override
    public String platformName() {
        // The platform name is an empty string rather than null.
        return "";
    }

    /**
     * banner
     */
    @Override
    public String banner() {
        return "6";
    }

    /**
     * 全屏视频
     */
    @Override
    public String fullScreenVideo() {
        return "4";
    }

    /**
     * 插屏
     */
    @Override
    public String insertScreen() {
        return "3";
    }

    /**
     * 开屏图片
     */
    @Override
    public String splashimage() {
        return "210001";
    }

    @Override
    public String image() {
        // image, video and paster return null while other unused slots return an empty string, so
        // callers must treat both values as having no identifier.
        return null;
    }

    /**
     * 开屏视频
     */
    @Override
    public String splashvideo() {
        return "2";
    }

    @Override
    public String video() {
        return null;
    }

    /**
     * 激励视频横屏
     */
    @Override
    public String rewardLandscape() {
        return "";
    }

    /**
     * 激励视频竖屏
     */
    @Override
    public String rewardPortrait() {
        return "";
    }

    /**
     * 竖版大图
     */
    @Override
    public String feedImageVertical() {
        // The five image feed layouts all return the same literal, but each method holds its own
        // copy, so changing one does not change the others.
        return "170002";
    }

    /**
     * 横版大图
     */
    @Override
    public String feedImageHorizon() {
        return "170002";
    }

    /**
     * 视频信息流
     */
    @Override
    public String feedVideo() {
        return "";
    }

    /**
     * 视频流
     */
    @Override
    public String videoFeed() {
        return "";
    }

    /**
     * 横版大图+文字描述
     */
    @Override
    public String feedImageHorizonDesc() {
        return "170002";
    }

    /**
     * 三小图
     */
    @Override
    public String feedThreeImgs() {
        return "170002";
    }

    /**
     * 两小图
     */
    @Override
    public String feedTwoImgs() {
        return "170002";
    }

    /**
     * 预渲染 信息流
     */
    @Override
    public String feedPreRender() {
        return "";
    }

    /**
     * 暂停贴片
     */
    @Override
    public String paster() {
        return null;
    }


}

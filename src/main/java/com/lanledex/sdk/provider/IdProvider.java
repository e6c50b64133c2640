/*
 * Declares one String lookup per ad slot type, plus a platform name. An implementation supplies
 * the identifier for each slot and may return an empty string or null where it has none.
 */
package com.lanledex.sdk.provider;

public interface IdProvider {

    String platformName();

    String banner();

    String fullScreenVideo();

    String insertScreen();

    String splashimage();

    String image();

    String splashvideo();

    String video();

    String rewardLandscape();

    String rewardPortrait();

    String feedImageVertical();

    String feedImageHorizon();

    String feedVideo();

    String videoFeed();

    String feedImageHorizonDesc();

    String feedThreeImgs();

    String feedTwoImgs();

    String feedPreRender();

    String paster();
}

/*
 * Contract for one loaded native ad: its text, image and video fields, its size and price, the
 * slot holding click and download data, and the calls that bind it to the host's views and report
 * clicks and exposure through NativeAdInteractionListener.
 */
package com.lanledex.sdk.core.nativ.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanledex.sdk.core.ad.listener.NativeCloseAdListener;
import com.lanledex.sdk.core.nativ.NativeAdSlot;
import com.lanledex.sdk.videoplayer.player.VideosView;

import java.util.List;

public interface NativeAdData {
    int getAdPatternType();

    int getInteractionType();

    int getWidth();

    int getHeight();

    void bindAdToView(Context context, ViewGroup adView, List<View> list, NativeAdInteractionListener listener);

    void bindMediaView(Context context, ViewGroup mediaView, LanledexAdMediaListener listener);

    String getIconUrl();

    String[] getImgUrls();

    String getTitle();

    String getDesc();

    String getSource();

    String getEcpm();

    String getAction();

    NativeAdSlot getAdSlot();

    View getAdView();

    MediaView getMediaView();

    VideosView getVideosView();

    NativeCloseAdListener getCloseListener();
}

/*
 * Full-screen page, startable from any context, that shows the splash ad at position
 * "android_wzcy_openscreen_cold" in its ad container. A 5-second timer finishes the page unless
 * onAdShow cancels it first. Once the ad shows, only the ad closing or an error finishes it. Back
 * is swallowed, so the ad flow is the only way out, and onDestroy removes the timer so it cannot
 * finish a destroyed page.
 */
package com.quatatec.earnsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.quatatec.commoncore.utils.ContextUtils;
import com.quatatec.commoncore.utils.ThreadUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.ads.AdData;
import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.ads.OnXNAdListener;
import com.quatatec.earnsdk.base.BaseAppActivity;

/**
 * 热启动页: shows the splash ad over the current screen and finishes when it closes or fails, or
 * after 5 s if it never shows, so the user is back where they were.
 */
public class HotStartActivity extends BaseAppActivity {
    private FrameLayout mAdContainer;
    /**
     * A single Runnable instance, so removeUiThreadTask can cancel exactly the task that was
     * posted.
     */
    private final Runnable mTaskTime = this::finish;

    public static void start() {
        Context context = ContextUtils.getContext();
        // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an activity,
        // starts this page.
        context.startActivity(new Intent(context, HotStartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hot_start;
    }

    @Override
    protected void initVariable(Intent intent) {
    }

    @Override
    protected void initViews(FrameLayout layContainer, Bundle savedInstanceState) {
        hideTitleBar();
        mAdContainer = findViewById(R.id.adContainer);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadData() {
        // Scheduled before the ad request, so a request that never calls back still ends the page
        // after 5000 ms.
        ThreadUtils.runOnUiThreadDelay(mTaskTime, 5 * 1000);
        MidasAdUtils.showMidasAd(this, "android_wzcy_openscreen_cold", mAdContainer, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShow(AdData adData) {
                // Once the ad is visible the timeout no longer applies; the ad's close or error
                // decides when the page ends.
                ThreadUtils.removeUiThreadTask(mTaskTime);
            }

            @Override
            public void onAdClick(AdData adData) {
            }

            @Override
            public void onAdClose(AdData adData) {
                finish();
            }

            @Override
            public void onReward(AdData adData, boolean isReward) {
            }

            @Override
            public void onError(String code, String msg) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving by the ad's close or error before 5 s, when the timer is still pending.
        ThreadUtils.removeUiThreadTask(mTaskTime);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed: the page leaves only through the ad.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}

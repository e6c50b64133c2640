/*
 * A full-screen web dialog with a close icon, an optional bottom ad slot chosen from the URL, and
 * page statistics chosen by type. When it is attached, getAdPosition maps mUrl to a slot name. An
 * empty name hides the text close button and skips the ad; otherwise the button is shown and the
 * ad is loaded after a delay. Detaching clears the ad container. onStart and onStop report a
 * paired page start and end for types 1 to 3.
 */
package com.quatatec.earnsdk.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.quatatec.commoncore.utils.ThreadUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.ads.AdData;
import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.ads.OnXNAdListener;
import com.quatatec.earnsdk.config.CommConstants;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.PageStatisticsEvent;
import com.quatatec.earnsdk.utils.LogUtils;

public class SimpleWebDialog extends BaseWebDialog {
    private int mType;
    /**
     * Type picks the statistics page: 1, 2 or 3; any other value records nothing.
     */
    public SimpleWebDialog(@NonNull Activity activity, String url, OnDialogListener listener, int type) {
        super(activity, url, listener);
        mType = type;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_simple_web;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This turns back on the scroll bar that buildAgentWeb turned off, which works because
        // initViews runs after the build.
        getWebView().setVerticalScrollBarEnabled(true);
    }


    @Override
    public void onAttachedToWindow() {
        // Super resumes the web view and calls the page's refresh function before the ad logic
        // below.
        super.onAttachedToWindow();
        final View closeView = findViewById(R.id.tvClose);
        final String adPosition = getAdPosition();
        // For example, if mUrl equals TASK_LIST_URL, the slot is
        // "android_jjcy_lingquanrenwu_bottom", so tvClose is shown and the ad is scheduled; any
        // other URL gives "" and the method returns here.
        if (TextUtils.isEmpty(adPosition)) {
            closeView.setVisibility(View.GONE);
            return;
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The ad loads after 1000 ms, and only if the dialog is still up and canShowBottomAd still
        // allows it at that moment.
        ThreadUtils.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                // The isShowing check stops an ad from loading into a dialog that was dismissed
                // during the delay.
                if (isShowing() && GlobalInfoHelper.canShowBottomAd()) {
                    showBottomAd(adPosition);
                }
            }
        }, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameLayout bottomAdContainer = findViewById(R.id.bottomAdContainer);
        // Clears any shown ad so that showing the dialog again starts with an empty container.
        bottomAdContainer.removeAllViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageStart(mType);
    }

    private void pageStart(int type) {
        // This uses the same type-to-event mapping as pageEnd, so each start reported in onStart
        // is paired with an end in onStop.
        switch (type) {
            case 1:
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.tixianyemian_page.getEventCode());
                break;
            case 2:
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.lingquancentertc_page.getEventCode());
                break;
            case 3:
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.xingyunchoujiang_page.getEventCode());
                break;
        }
    }

    private void pageEnd(int type) {
        switch (type) {
            case 1:
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.tixianyemian_page.getEventCode());
                break;
            case 2:
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.lingquancentertc_page.getEventCode());
                break;
            case 3:
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.xingyunchoujiang_page.getEventCode());
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageEnd(mType);
    }

    @Override
    protected FrameLayout getWebContainer() {
        // Called from buildAgentWeb, after the layout from getLayoutResId is in place.
        return findViewById(R.id.webContainer);
    }

    @Override
    public void setWindowStyle(WindowManager.LayoutParams params) {
        // Both dimensions fill the window, which makes the dialog full screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    private String getAdPosition() {
        LogUtils.logI("URL", mUrl);
        // Only an exact string match selects a slot, so a URL that differs in any character, such
        // as an added query string, gets no ad.
        if (CommConstants.YAO_JIANG_URL.equals(mUrl)) {
            return "android_wzcy_yaojiang_bottom";
        } else if (CommConstants.TASK_LIST_URL.equals(mUrl)) {
            return "android_jjcy_lingquanrenwu_bottom";
        } else {
            return "";
        }
    }
    private void showBottomAd(String position) {
        FrameLayout container = findViewById(R.id.bottomAdContainer);
        // Among the listener callbacks, only onError does anything, showing the error message as a
        // short toast.
        MidasAdUtils.showMidasAd(mActivity, position, container, new OnXNAdListener() {
            @Override
            public void onAdShow(AdData adData) {

            }

            @Override
            public void onAdClick(AdData adData) {

            }

            @Override
            public void onAdClose(AdData adData) {

            }

            @Override
            public void onReward(AdData adData, boolean isRewardValid) {

            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onAdLoaded() {

            }
        });
    }

}

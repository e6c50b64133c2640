/*
 * Shows the full-screen wrong-answer dialog, which lets the user either watch a rewarded video to
 * resume or skip, and fills a middle and a bottom ad slot. initView wires the buttons and starts
 * both ads. The resume button leads to showRewardVideo, whose reward callback reports the outcome
 * to the OnDialogListener given to the constructor: onConfirm for a granted reward and onClose
 * otherwise. mHasShow is shared between the click handler and the ad callbacks, so only one
 * rewarded video request runs at a time. Page start and end events are sent from onStart and
 * onStop.
 */
package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.ThreadUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.ads.AdData;
import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.ads.OnXNAdListener;
import com.quatatec.earnsdk.base.BaseAppDialog;
import com.quatatec.earnsdk.entity.RewardInfo;
import com.quatatec.earnsdk.helper.AudioManager;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.NormalStatisticsEvent;
import com.quatatec.earnsdk.statistics.PageStatisticsEvent;
import com.quatatec.earnsdk.utils.DoubleClickUtils;

/**
 * 回答答案错误弹框
 */
public class AnswerErrorDialog extends BaseAppDialog {
    /**
     * True from the moment a rewarded video is requested until it errors or closes; while it is
     * true, further taps only show the loading toast.
     */
    private boolean mHasShow = false;

    public AnswerErrorDialog(@NonNull Activity activity, OnDialogListener onDialogListener) {
        super(activity, onDialogListener);
    }

    @Override
    public void setWindowStyle(WindowManager.LayoutParams layoutParams) {
        // Setting both dimensions to MATCH_PARENT makes the dialog window cover the screen.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_answer_error;
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobStatisticsUtils.onPageStart(PageStatisticsEvent.shibaitanchuang_page.getEventCode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobStatisticsUtils.onPageEnd(PageStatisticsEvent.shibaitanchuang_page.getEventCode());
    }

    @Override
    public void initView() {
        // A click sound plays each time the views are set up.
        AudioManager.playClickSound();
        View btnResume = findViewById(R.id.btnResume);
        View btnSkip = findViewById(R.id.btnSkip);
        // The close icon and the skip button both dismiss the dialog and report onClose with it.
        // tvClose below only dismisses, so the listener is not told.
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerErrorDialog.this.dismiss();
                if (null != mOnDialogListener) {
                    mOnDialogListener.onClose(AnswerErrorDialog.this);
                }
            }
        });
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shibaitanchuang_fuhuo_click);
                showRewardVideo();
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shibaitanchuang_next_click);
                AnswerErrorDialog.this.dismiss();
                if (null != mOnDialogListener) {
                    mOnDialogListener.onClose(AnswerErrorDialog.this);
                }
            }
        });
        findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerErrorDialog.this.dismiss();
            }
        });
        // The bottom ad is requested one second after setup, and only if GlobalInfoHelper allows
        // bottom ads at that moment. The middle ad is requested right away under its own check.
        ThreadUtils.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (GlobalInfoHelper.canShowBottomAd()) {
                    showBottomAd("android_wzcy_fail_bottom");
                }
            }
        }, 1000);

        if (GlobalInfoHelper.canShowInsertAd()) {
            showMiddleAd("android_wzcy_fail_mid");
        }
    }

    private void showBottomAd(String pid) {
        // An empty placement id skips the request. The listener ignores every callback, so ad
        // failures are not reported anywhere in this dialog.
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        FrameLayout frameLayout = findViewById(R.id.bottomAdContainer);
        MidasAdUtils.showMidasAd(mActivity, pid, frameLayout, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onError(String code, String msg) {
            }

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
            public void onReward(AdData adData, boolean isReward) {
            }
        });
    }

    private void showMiddleAd(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        // Same pattern as showBottomAd, using the middle container.
        FrameLayout frameLayout = findViewById(R.id.middleAdContainer);
        MidasAdUtils.showMidasAd(mActivity, pid, frameLayout, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onError(String code, String msg) {
            }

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
            public void onReward(AdData adData, boolean isReward) {
            }
        });
    }

    private void showRewardVideo() {
        // Fast repeated taps are dropped first. After that, mHasShow blocks a second request until
        // the first one errors or closes.
        if (DoubleClickUtils.isFastClick()) {
            return;
        }

        if (mHasShow) {
            ToastUtils.showShort("广告加载中~");
            return;
        }
        mHasShow = true;
        ToastUtils.showShort("广告加载中~");
        MidasAdUtils.showMidasAd(mActivity, "android_wzcy_fail_rebornbutton", null, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onError(String code, String msg) {
                // Resetting the flag on error lets the user tap again; no message is shown for the
                // failure.
                mHasShow = false;
            }

            @Override
            public void onAdShow(AdData adData) {
            }

            @Override
            public void onAdClick(AdData adData) {
            }

            @Override
            public void onAdClose(AdData adData) {
                // Closing the video also dismisses this dialog, whatever the reward result was.
                mHasShow = false;
                AnswerErrorDialog.this.dismiss();
            }

            @Override
            public void onReward(AdData adData, boolean isReward) {
                // The listener receives null here rather than this dialog. With isReward true,
                // postVideoNum sends the reward through HttpApi.getVideoReward before onConfirm;
                // otherwise onClose is called.
                if (null != mOnDialogListener) {
                    if (isReward) {
                        postVideoNum();
                        mOnDialogListener.onConfirm(null);
                    } else {
                        mOnDialogListener.onClose(null);
                    }
                }
            }
        });
    }

    private void postVideoNum() {
        // Both callbacks are empty, so the outcome of this request changes neither the dialog nor
        // the listener calls.
        HttpApi.getVideoReward(8, new ApiCallback<RewardInfo>() {
            @Override
            public void onSuccess(RewardInfo model) {
            }

            @Override
            public void onFailure(ApiException exception, String code, String msg) {
            }
        });
    }


}

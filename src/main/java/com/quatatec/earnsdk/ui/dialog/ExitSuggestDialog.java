/*
 * Shows a full-screen dialog with an exit button and a play button, plus a middle and a bottom ad.
 * initView wires both buttons to the OnDialogListener from the constructor, then requests the two
 * ads from the fixed placement ids held in the fields. Neither button dismisses the dialog itself,
 * so the listener decides what happens to it. Page start and end statistics follow onStart and
 * onStop.
 */
package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.ads.AdData;
import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.ads.OnXNAdListener;
import com.quatatec.earnsdk.base.BaseAppDialog;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.NormalStatisticsEvent;
import com.quatatec.earnsdk.statistics.PageStatisticsEvent;

/**
 * 退出建议弹框
 */
public class ExitSuggestDialog extends BaseAppDialog {
    /**
     * Placement ids for the middle and bottom slots; both are non-empty, so the TextUtils.isEmpty
     * guards in the show methods pass.
     */
    private String middleAdPosition = "android_jjcy_tuichuwanliu_mid";
    private String bottomAdPosition = "android_jjcy_tuichuwanliu_bottom";
    private boolean mHasShow = false;

    public ExitSuggestDialog(@NonNull Activity activity, OnDialogListener onDialogListener) {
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
        return R.layout.dialog_exit_suggest;
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobStatisticsUtils.onPageStart(PageStatisticsEvent.tuichuwanliu_page.getEventCode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobStatisticsUtils.onPageEnd(PageStatisticsEvent.tuichuwanliu_page.getEventCode());
    }

    @Override
    public void initView() {
        TextView tvExit = findViewById(R.id.tvExit);
        TextView tvPlay = findViewById(R.id.tvPlay);
        // The exit button maps to onConfirm and the play button to onClose. The click event is
        // logged after the listener call, and also when no listener is set.
        tvExit.setOnClickListener(v -> {
            if (null != mOnDialogListener) {
                mOnDialogListener.onConfirm(ExitSuggestDialog.this);
            }
            MobStatisticsUtils.onEvent(NormalStatisticsEvent.tuichuwanliu_tuichu_click);
        });
        tvPlay.setOnClickListener(v -> {
            if (null != mOnDialogListener) {
                mOnDialogListener.onClose(ExitSuggestDialog.this);
            }
            MobStatisticsUtils.onEvent(NormalStatisticsEvent.tuichuwanliu_zaiwanhui_click);
        });

        // Both ads are requested on every setup with no extra condition, the middle one first.
        showMiddleAd(middleAdPosition);
        showBottomAd(bottomAdPosition);
    }

    private void showBottomAd(String pid) {
        // Each ad listener ignores all callbacks, so a failed or closed ad changes nothing else in
        // the dialog.
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        FrameLayout frameLayout = findViewById(R.id.adContainer);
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

        // Same flow as showBottomAd, targeting middleAdContainer.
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

    private void showRewardVideo(String pid) {
        if (mHasShow) {
            ToastUtils.showShort("广告加载中~");
            return;
        }
        ToastUtils.showShort("广告加载中~");
        mHasShow = true;
        MidasAdUtils.showMidasAd(mActivity, pid, null, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onError(String code, String msg) {
                mHasShow = false;
                ToastUtils.showShort(msg);
            }

            @Override
            public void onAdShow(AdData adData) {
            }

            @Override
            public void onAdClick(AdData adData) {
            }

            @Override
            public void onAdClose(AdData adData) {
                mHasShow = false;
                ExitSuggestDialog.this.dismiss();
            }

            @Override
            public void onReward(AdData adData, boolean isReward) {
            }
        });
    }

}

package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;

import com.quatatec.commoncore.utils.ThreadUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.ads.AdData;
import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.ads.OnXNAdListener;
import com.quatatec.earnsdk.base.BaseAppDialog;
import com.quatatec.earnsdk.listener.OnDialogListener;

/**
 * Plays the full-screen ad of adPosition when first shown. When the ad closes or fails, the dialog
 * dismisses itself and reports onClose.
 */
public class InsertFullAdDialog extends BaseAppDialog {
    private String mAdPosition;

    public InsertFullAdDialog(Activity activity, String adPosition, OnDialogListener onDialogListener) {
        super(activity, onDialogListener);
        mAdPosition = adPosition;
        setCancelable(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_insert_full_ad;
    }

    @Override
    public void initView() {
        // Posted: initView runs inside show(), and an error reported at once could not dismiss a
        // dialog that is not showing yet.
        ThreadUtils.runOnUiThreadDelay(this::showAd, 0);
    }

    private void showAd() {
        MidasAdUtils.showMidasAd(mActivity, mAdPosition, null, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShow(AdData adData) {
            }

            @Override
            public void onAdClick(AdData adData) {
            }

            @Override
            public void onAdClose(AdData adData) {
                closeDialog();
            }

            @Override
            public void onReward(AdData adData, boolean isReward) {
            }

            @Override
            public void onError(String code, String msg) {
                closeDialog();
            }
        });
    }
}

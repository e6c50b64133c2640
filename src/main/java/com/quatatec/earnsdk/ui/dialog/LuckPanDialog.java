/*
 * Wheel dialog whose count of remaining spins is fetched from the server each time it starts. A
 * spin is refused while another is running or when the count is zero or less. Otherwise the wheel
 * turns four full rounds over 2 s, and only then is the prize requested. Success shows the prize
 * and reloads the count; success and failure both clear mSpinning, so the button works again.
 */
package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.base.BaseAppDialog;
import com.quatatec.earnsdk.entity.RewardInfo;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnDialogListener;

/**
 * 红包转盘弹框: shows the spins left; a spin turns the wheel, then asks the server for the prize and
 * shows it in RewardIncreaseDialog.
 */
public class LuckPanDialog extends BaseAppDialog {
    private TextView mTvCount;
    private View mPan;
    /**
     * The last count from the server. It stays 0 until the first load succeeds, so spins are
     * refused before then.
     */
    private int mCount;
    /**
     * Set when a spin starts and cleared only in startPan's callbacks. It blocks further taps
     * through both the animation and the request.
     */
    private boolean mSpinning;

    public LuckPanDialog(Activity activity, OnDialogListener onDialogListener) {
        super(activity, onDialogListener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_luck_pan;
    }

    @Override
    public void initView() {
        mTvCount = findViewById(R.id.tvPanCount);
        mPan = findViewById(R.id.tvPan);
        findViewById(R.id.tvStartPan).setOnClickListener(v -> spin());
        findViewById(R.id.tvClose).setOnClickListener(v -> closeDialog());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every show, because MainActivity reuses this dialog.
        loadCount();
    }

    private void loadCount() {
        HttpApi.getPanCount(new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                mCount = count;
                mTvCount.setText("今日剩余次数：" + count);
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    private void spin() {
        if (mSpinning) {
            return;
        }
        // mCount is never decremented here; it changes only when loadCount returns the server's
        // new value.
        if (mCount <= 0) {
            ToastUtils.showShort("今日抽奖次数已用完，明天再来吧");
            return;
        }
        mSpinning = true;
        // rotationBy(1440) is 4 × 360°. The prize request runs in withEndAction, so the server is
        // asked only after the 2000 ms turn.
        mPan.animate().rotationBy(1440).setDuration(2000).withEndAction(() -> HttpApi.startPan(new ApiCallback<RewardInfo>() {
            @Override
            public void onSuccess(RewardInfo rewardInfo) {
                mSpinning = false;
                new RewardIncreaseDialog(mActivity, rewardInfo, null).show();
                // Reloaded so the shown count reflects the spin the server just counted.
                loadCount();
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
                mSpinning = false;
                ToastUtils.showShort(msg);
            }
        })).start();
    }
}

/*
 * Seven-day check-in dialog that reloads SignInfo from the server each time it starts, then
 * redraws the day cells, the summary and the button text. Tapping the button signs today when
 * todaySigned is 0, or makes up a missed day when todaySigned is 1 and missDays is positive.
 * Either way a RewardReceiveDialog shows the gold first, and only its confirm calls signIn with 1
 * (sign) or 2 (make-up). Success shows the reward and reloads, which redraws everything.
 */
package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatec.commoncore.base.BaseDialog;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.DisplayUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.base.BaseAppDialog;
import com.quatatec.earnsdk.entity.RewardInfo;
import com.quatatec.earnsdk.entity.SignInfo;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnDialogListener;

/**
 * 每日签到弹框: the 7 days with their gold, signed days marked. Signing (or a make-up once today is
 * signed) goes through the SIGN / MISS red packet; its confirm signs in on the server.
 */
public class SignDialog extends BaseAppDialog {
    private LinearLayout mLayDays;
    private TextView mTvSignInfo, mTvSign;
    /**
     * Null until the first load succeeds, so sign() ignores taps until then.
     */
    private SignInfo mSignInfo;

    public SignDialog(Activity activity, OnDialogListener onDialogListener) {
        super(activity, onDialogListener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_sign;
    }

    @Override
    public void initView() {
        mLayDays = findViewById(R.id.laySignDays);
        mTvSignInfo = findViewById(R.id.tvSignInfo);
        mTvSign = findViewById(R.id.tvSign);
        mTvSign.setOnClickListener(v -> sign());
        findViewById(R.id.tvClose).setOnClickListener(v -> closeDialog());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every show, because MainActivity reuses this dialog.
        loadData();
    }

    private void loadData() {
        HttpApi.getSignInfo(new ApiCallback<SignInfo>() {
            @Override
            public void onSuccess(SignInfo info) {
                mSignInfo = info;
                showSignInfo();
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    private void showSignInfo() {
        // Capped at 7 so a longer streak marks every cell without going past them. For example,
        // signDays 10 marks all 7 cells as signed, while the summary still says 10.
        int signed = Math.min(mSignInfo.signDays, 7);
        // Cleared first because every onStart and every successful sign redraws the row; without
        // this, cells would pile up.
        mLayDays.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(11);
            // Unsigned cells read dayRewards at their own index, so dayRewards needs an entry for
            // each index from signed up to 6.
            tv.setText("第" + (i + 1) + "天\n" + (i < signed ? "已签" : "+" + mSignInfo.dayRewards.get(i)));
            tv.setTextColor(i < signed ? 0xFFFFFFFF : 0xFF333333);
            tv.setBackgroundColor(i < signed ? 0xFFE8412C : 0xFFFFE9C7);
            // Width 0 with weight 1 splits the row into seven equal cells, each 56 dp high.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DisplayUtils.dp2px(56), 1);
            lp.leftMargin = DisplayUtils.dp2px(2);
            mLayDays.addView(tv, lp);
        }
        mTvSignInfo.setText("已连续签到" + mSignInfo.signDays + "天"
                + (mSignInfo.missDays > 0 ? "，可补签" + mSignInfo.missDays + "天" : ""));
        // Three states: todaySigned 0 gives the sign-now text; otherwise missDays > 0 gives the
        // make-up text; otherwise the already-signed text.
        mTvSign.setText(mSignInfo.todaySigned == 0 ? "立即签到" : mSignInfo.missDays > 0 ? "补签" : "今日已签到");
    }

    private void sign() {
        if (null == mSignInfo) {
            return;
        }
        // Only todaySigned == 1 counts as already signed here; then a tap means a make-up.
        boolean miss = mSignInfo.todaySigned == 1;
        if (miss && mSignInfo.missDays <= 0) {
            ToastUtils.showShort("今日已签到，明天再来吧");
            return;
        }
        // The red packet offers the gold of the next day to be signed.
        int gold = mSignInfo.dayRewards.get(Math.min(mSignInfo.signDays, 7) % 7);
        // The gold index above wraps: signDays 3 gives index 3 (day 4), and signDays of 7 or more
        // gives 7 % 7 = 0 (day 1).
        new RewardReceiveDialog(mActivity, miss ? RewardReceiveDialog.ActionType.MISS : RewardReceiveDialog.ActionType.SIGN,
                gold, new OnDialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // The sign type comes from miss as captured at tap time; it is not re-checked when
                // the user confirms.
                HttpApi.signIn(miss ? 2 : 1, new ApiCallback<RewardInfo>() {
                    @Override
                    public void onSuccess(RewardInfo rewardInfo) {
                        new RewardIncreaseDialog(mActivity, rewardInfo, null).show();
                        // Reloaded so todaySigned and missDays update, which changes the button
                        // text and what the next tap does.
                        loadData();
                    }

                    @Override
                    public void onFailure(ApiException e, String code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                });
            }

            // Closing the red packet sends no sign request.
            @Override
            public void onClose(BaseDialog dialog) {
            }
        }).show();
    }
}

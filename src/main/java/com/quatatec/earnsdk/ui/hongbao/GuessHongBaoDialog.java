/*
 * Shows the red packet list as one text row per packet, built by refreshData and rewritten by
 * setDotData with each packet's gold, state and opened/limit counts. Countdowns are not fetched
 * every second: timeLeft subtracts the whole seconds elapsed since mLoadTime from the packet's
 * timeRemaining. MainActivity owns the list, so refreshList only asks it to reload and the new
 * list is pushed back in later; the dialog must therefore be shown from a MainActivity for that
 * cast to hold. A row click checks canOpen, asks for confirmation through RewardReceiveDialog,
 * then calls openRed and reloads the list whether that call succeeds or fails.
 */
package com.quatatec.earnsdk.ui.hongbao;

import android.app.Activity;
import android.os.SystemClock;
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
import com.quatatec.earnsdk.entity.HongbaoInfo;
import com.quatatec.earnsdk.entity.RewardInfo;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.ui.activity.MainActivity;
import com.quatatec.earnsdk.ui.dialog.RewardIncreaseDialog;
import com.quatatec.earnsdk.ui.dialog.RewardReceiveDialog;
import com.quatatec.earnsdk.utils.DoubleClickUtils;

import java.util.List;

/**
 * 拆红包弹框: one row per red packet. A packet can be opened when its cool-down (timeRemaining,
 * seconds, counted down here from the time the list arrived) is over and today's limit is not
 * reached; opening goes through the GUESS red packet, then the server.
 */
public class GuessHongBaoDialog extends BaseAppDialog {
    private List<HongbaoInfo> mList;
    private int mRedCount;
    /**
     * Set at construction, so the constructor's list counts down from that moment; the refreshData
     * call in initView passes that same list and keeps this time.
     */
    private long mLoadTime = SystemClock.elapsedRealtime();
    private LinearLayout mLayList;
    private TextView mTvDot;

    public GuessHongBaoDialog(Activity activity, List<HongbaoInfo> list, int redCount, OnDialogListener onDialogListener) {
        super(activity, onDialogListener);
        mList = list;
        mRedCount = redCount;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_guess_hongbao;
    }

    @Override
    public void initView() {
        mLayList = findViewById(R.id.layRedList);
        mTvDot = findViewById(R.id.tvRedCount);
        findViewById(R.id.tvClose).setOnClickListener(v -> closeDialog());
        refreshData(mList, mRedCount);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list given at construction may be old: fetch it again; it arrives through refreshData.
        refreshList();
    }

    private void refreshList() {
        ((MainActivity) mActivity).getRedList(true);
    }

    public void refreshData(List<HongbaoInfo> list, int redCount) {
        // A tick before the server answers hands back the list already shown: its countdowns go on.
        if (list != mList) {
            mList = list;
            // A different list instance restarts the clock, because its timeRemaining values are
            // as of the moment it arrived.
            mLoadTime = SystemClock.elapsedRealtime();
        }
        // Rows are rebuilt from scratch, one per item in list order; setDotData relies on child i
        // matching mList.get(i).
        mLayList.removeAllViews();
        for (int i = 0; list != null && i < list.size(); i++) {
            HongbaoInfo info = list.get(i);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(DisplayUtils.dp2px(12), 0, DisplayUtils.dp2px(12), 0);
            // Each row captures its own info, so a click opens that packet even after setDotData
            // rewrites the row's text.
            tv.setOnClickListener(v -> open(info));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(48));
            lp.topMargin = DisplayUtils.dp2px(6);
            mLayList.addView(tv, lp);
        }
        setDotData(redCount);
    }

    /**
     * Called every second by MainActivity while showing: updates the count and the countdowns.
     */
    public void setDotData(int redCount) {
        // A null or empty list shows "暂无红包" whatever redCount is.
        mTvDot.setText(mList == null || mList.isEmpty() ? "暂无红包" : "可拆红包：" + redCount + "个");
        boolean expired = false;
        for (int i = 0; i < mLayList.getChildCount(); i++) {
            HongbaoInfo info = mList.get(i);
            TextView tv = (TextView) mLayList.getChildAt(i);
            long left = timeLeft(info);
            // Only a packet that arrived with a cool-down counts; one that arrived already at zero
            // would otherwise trigger a reload on every tick.
            expired |= info.timeRemaining > 0 && left <= 0;
            String state;
            // The daily limit is checked first, so a packet that is used up for today shows 今日已拆完
            // even while its countdown is still running.
            if (info.currentTimes >= info.dayLimitTimes) {
                state = "今日已拆完";
            } else if (left > 0) {
                // For example, timeRemaining 90 with 30.5 s since load gives 90 - 30 = 60, shown
                // as "01:00后可拆".
                state = String.format("%02d:%02d后可拆", left / 60, left % 60);
            } else {
                state = "点击拆红包";
            }
            boolean canOpen = canOpen(info);
            tv.setText("红包" + (i + 1) + "  " + info.gold + "金币  " + state + "（" + info.currentTimes + "/" + info.dayLimitTimes + "）");
            tv.setTextColor(canOpen ? 0xFFFFFFFF : 0xFF666666);
            tv.setBackgroundColor(canOpen ? 0xFFE8412C : 0xFFEEEEEE);
        }
        // A cool-down ran out here: fetch the list once more so the server's state and count apply.
        if (expired) {
            refreshList();
        }
    }

    private long timeLeft(HongbaoInfo info) {
        // elapsedRealtime does not move when the wall clock is changed; integer division drops the
        // fraction, so 59.9 s counts as 59, and the result goes negative once the cool-down is
        // over.
        return info.timeRemaining - (SystemClock.elapsedRealtime() - mLoadTime) / 1000;
    }

    private boolean canOpen(HongbaoInfo info) {
        // The same rule decides the red versus grey colouring in setDotData.
        return timeLeft(info) <= 0 && info.currentTimes < info.dayLimitTimes;
    }

    private void open(HongbaoInfo info) {
        if (DoubleClickUtils.isFastClick()) {
            return;
        }
        // Checked again at click time, because the row's text and colour can be up to one tick
        // old.
        if (!canOpen(info)) {
            ToastUtils.showShort("这个红包暂时不能拆哦");
            return;
        }
        new RewardReceiveDialog(mActivity, RewardReceiveDialog.ActionType.GUESS, info.gold, new OnDialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // The server is called only after the user confirms in the GUESS dialog.
                HttpApi.openRed(info.id, new ApiCallback<RewardInfo>() {
                    @Override
                    public void onSuccess(RewardInfo rewardInfo) {
                        new RewardIncreaseDialog(mActivity, rewardInfo, null).show();
                        refreshList();
                    }

                    @Override
                    public void onFailure(ApiException e, String code, String msg) {
                        ToastUtils.showShort(msg);
                        // The list is reloaded on failure as well, so the row matches whatever
                        // state the server now reports.
                        refreshList();
                    }
                });
            }

            @Override
            public void onClose(BaseDialog dialog) {
            }
        }).show();
    }
}

/*
 * Drives a set of reward bubble image views: it fetches bubble configs, maps each config to a view
 * by its 1-based position, and keeps the visible bubbles floating in a loop. A bubble that is
 * hidden for a countdown or after a claim reappears after a delay with a 350 ms drop-in. Tapping a
 * bubble opens a receive dialog; confirming it sends the reward request and then shows the reward
 * result dialog. Views must be added with addBubbleView before the bubble list arrives, since
 * positions beyond the list are skipped. The float animator is shared: it is built from the views
 * visible at that moment and rebuilt only after a drop-in clears it, which is how a newly shown
 * bubble joins the loop.
 */
package com.quatatec.earnsdk.ui.manager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quatatec.commoncore.anim.AnimationBuilder;
import com.quatatec.commoncore.anim.AnimationListener;
import com.quatatec.commoncore.anim.ViewAnimator;
import com.quatatec.commoncore.base.BaseDialog;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.ActivityUtils;
import com.quatatec.commoncore.utils.DisplayUtils;
import com.quatatec.commoncore.utils.ThreadUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.entity.BubbleInfo;
import com.quatatec.earnsdk.entity.RewardInfo;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.NormalStatisticsEvent;
import com.quatatec.earnsdk.statistics.PageStatisticsEvent;
import com.quatatec.earnsdk.ui.dialog.RewardIncreaseDialog;
import com.quatatec.earnsdk.ui.dialog.RewardReceiveDialog;
import com.quatatec.earnsdk.utils.DoubleClickUtils;

import java.util.ArrayList;
import java.util.List;

public class BubbleManager {

    /**
     * Bubble views in slot order; index i serves position i + 1 from the server.
     */
    private ArrayList<ImageView> mViewList = new ArrayList<>();

    /**
     * Float animator over the views that were visible when it was built; null means the next
     * startAnim builds a fresh one from the current visible set.
     */
    private AnimationBuilder mViewAnimator;

    private List<BubbleInfo> mBubbleList = new ArrayList<>();
    /**
     * Coupon count from the most recent successful reward response, 0 until one arrives; when it
     * is 3 the receive dialog reports its extra page and click events.
     */
    private int mCouponsNum;

    /** Set when the screen is gone; the float loop and its polling then stop. */
    private boolean mReleased;

    public void addBubbleView(ImageView view) {
        mViewList.add(view);
    }

    /**
     * Does nothing when the bubble switch is off. On success each bubble is applied to its slot
     * and the float loop starts; on failure the views stay as they were and no loop is started.
     */
    public void requestBubbleData() {
        if (!GlobalInfoHelper.getBubbleSwitch())
            return;

        HttpApi.getBubbleList(new ApiCallback<List<BubbleInfo>>() {
            @Override
            public void onSuccess(List<BubbleInfo> data) {
                mBubbleList = data;
                for (int i = 0; i < data.size(); i++) {
                    BubbleInfo bubbleInfo = data.get(i);
                    // Positions are 1-based: position 1 maps to index 0, and a position of 0 or
                    // one past the last added view is skipped.
                    int index = bubbleInfo.bubblePositoon - 1;
                    if (index >= 0 && index < mViewList.size()) {
                        ImageView bubbleView = mViewList.get(index);
                        handleBubbleAnim(bubbleInfo, bubbleView);
                    }
                }
                // Runs once after every slot is set, so the first animator picks up only the
                // bubbles already visible.
                startAnim();
            }

            @Override
            public void onFailure(ApiException e, String errCode, String errorMsg) {
            }
        });
    }

    /**
     * A bubble with no claims left is hidden and gets no click listener here. One with a positive
     * countdown stays hidden for that many seconds and then drops in; for example,
     * surplusRefreshTime 5 gives a 5000 ms delay.
     */
    private void handleBubbleAnim(BubbleInfo bubbleInfo, ImageView bubbleView) {
        if (bubbleInfo.surplusLimitNum <= 0) {
            bubbleView.setVisibility(View.INVISIBLE);
            return;
        }

        // Type 1 shows the gold icon; every other type shows the ticket icon.
        if (bubbleInfo.bubbleType == 1) {
            bubbleView.setImageResource(R.drawable.icon_bubble_gold);
        } else {
            bubbleView.setImageResource(R.drawable.icon_bubble_ticket);
        }

        if (bubbleInfo.surplusRefreshTime <= 0) {
            bubbleView.setVisibility(View.VISIBLE);
        } else {
            bubbleView.setVisibility(View.INVISIBLE);
            ThreadUtils.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    bubbleView.setVisibility(View.VISIBLE);
                    // Slides once over 350 ms from -getTop(), where the view's top meets its
                    // parent's top, down to its laid-out place.
                    ViewAnimator.animate(bubbleView)
                            .translationY(-bubbleView.getTop(), 0)
                            .duration(350)
                            .repeatMode(ValueAnimator.RESTART)
                            .repeatCount(0)
                            .onStop(new AnimationListener.Stop() {
                                @Override
                                public void onStop() {
                                    // Clearing the shared animator makes the next startAnim
                                    // rebuild it, so this bubble is now included in the float.
                                    mViewAnimator = null;
                                }
                            })
                            .start();
                }
            }, bubbleInfo.surplusRefreshTime * 1000);
        }

        // The tag holds the same BubbleInfo object whose remaining count the click handler
        // decrements.
        bubbleView.setTag(bubbleInfo);
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are ignored.
                if (DoubleClickUtils.isFastClick()) {
                    return;
                }


                qipaoClickEvent(bubbleInfo.bubblePositoon);


                // This dialog and the later reward dialog are both bound to the activity on top at
                // tap time.
                Activity activity = ActivityUtils.getTopActivity();
                RewardReceiveDialog rewardReceiveDialog = new RewardReceiveDialog(activity, RewardReceiveDialog.ActionType.BUBBLE, 0, new OnDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // mCouponsNum still comes from the previous reward here, because the
                        // reward for this tap is requested only below.
                        if (mCouponsNum == 3) {
                            MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_3qipaotakelq_click);
                            MobStatisticsUtils.onPageEnd(PageStatisticsEvent.renwuhongbao_3qipaotakelq_page.getEventCode());
                        }
                        rewardBubble(bubbleInfo, activity);
                        // The bubble hides and its count drops at once, before the reward request
                        // answers and whatever it returns. For example, surplusLimitNum 2 and
                        // refreshTime 30 leave 1, so the bubble returns after 30000 ms; the next
                        // confirm leaves 0 and it stays hidden.
                        bubbleView.setVisibility(View.INVISIBLE);
                        bubbleInfo.surplusLimitNum--;
                        if (bubbleInfo.surplusLimitNum <= 0) {//当次时间没有次数了
                            return;
                        }
                        ThreadUtils.runOnUiThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                bubbleView.setVisibility(View.VISIBLE);
                                ViewAnimator.animate(bubbleView)
                                        .translationY(-bubbleView.getTop(), 0)
                                        .duration(350)
                                        .repeatMode(ValueAnimator.RESTART)
                                        .repeatCount(0)
                                        .onStop(new AnimationListener.Stop() {
                                            @Override
                                            public void onStop() {
                                                mViewAnimator = null;
                                            }
                                        })
                                        .start();
                            }
                        }, bubbleInfo.refreshTime * 1000);
                    }

                    @Override
                    public void onClose(BaseDialog dialog) {
                        // Closing without confirming leaves the bubble and its count unchanged.
                        if (mCouponsNum == 3) {
                            MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_3qipaotakegb_click);
                            MobStatisticsUtils.onPageEnd(PageStatisticsEvent.renwuhongbao_3qipaotakelq_page.getEventCode());
                        }
                    }
                });
                rewardReceiveDialog.show();
                // The page start is recorded after the dialog is shown and is paired with the
                // onPageEnd calls in both confirm and close.
                if (mCouponsNum == 3) {
                    MobStatisticsUtils.onPageStart(PageStatisticsEvent.renwuhongbao_3qipaotakelq_page.getEventCode());

                }
            }
        });
    }

    /**
     * Positions 1 to 5 each log their own click event; any other position logs nothing.
     */
    private void qipaoClickEvent(int position) {
        switch (position){
            case 1:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_qipao_1_click);
                break;
            case 2:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_qipao_2_click);
                break;
            case 3:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_qipao_3_click);
                break;
            case 4:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_qipao_4_click);
                break;
            case 5:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_qipao_5_click);
                break;
        }
    }

    /**
     * Keeps the visible bubbles floating 8 dp up and back over 2000 ms, restarting itself from
     * onStop until release().
     */
    private void startAnim() {
        if (mReleased) {
            return;
        }
        // 8 dp converted to pixels for the current screen density.
        int translateOffsetY = DisplayUtils.dp2px(8);
        ArrayList<ImageView> animViewList = new ArrayList<>();
        for (int i = 0; i < mViewList.size(); i++) {
            ImageView tempView = mViewList.get(i);
            if (tempView.getVisibility() == View.VISIBLE) {
                animViewList.add(tempView);
            }
        }
        ImageView[] views = animViewList.toArray(new ImageView[]{});
        // With no visible bubble, this polls every 2000 ms until one becomes visible or release()
        // is called.
        if (views.length <= 0) {
            ThreadUtils.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    startAnim();
                }
            }, 2000);
            return;
        }

        // Reuses the existing animator, so its view set stays fixed until a drop-in clears it.
        if (mViewAnimator == null) {
            mViewAnimator = ViewAnimator.animate(views)
                    .translationY(0f, -translateOffsetY, 0f)
                    .duration(2000)
                    .repeatCount(0)
                    .repeatMode(ValueAnimator.REVERSE)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            Log.i("123", "onStop");
                            // With repeatCount 0 each run is a single pass, so the loop continues
                            // only through this call.
                            startAnim();
                        }
                    });
        }
        mViewAnimator.start();
    }

    /**
     * Affects only startAnim; drop-ins already scheduled still run when their time comes.
     */
    public void release() {
        mReleased = true;
    }

    /**
     * Claims the bubble by its config id. Success stores the coupon count for later dialogs and
     * shows the reward result on the activity captured at tap time; failure shows the server
     * message as a short toast.
     */
    private void rewardBubble(BubbleInfo bubbleInfo, Activity activity) {
        HttpApi.rewardBubbleGold(bubbleInfo.bubbleConfigId, new ApiCallback<RewardInfo>() {
            @Override
            public void onSuccess(RewardInfo data) {
                mCouponsNum = data.couponsNum;
                // The tapped screen: the reward comes while the video screen is still on top.
                RewardIncreaseDialog rewardIncreaseDialog = new RewardIncreaseDialog(activity, data, new OnDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {

                    }

                    @Override
                    public void onClose(BaseDialog dialog) {

                    }
                });
                rewardIncreaseDialog.show();
            }

            @Override
            public void onFailure(ApiException e, String errCode, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        });
    }
}

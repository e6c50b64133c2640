/*
 * Shows a full-screen dialog for one reward, in one of two modes chosen by RewardInfo.isDouble. In
 * the first-grant mode the main button plays a rewarded video ad; when the ad reports a reward,
 * the server is asked for a doubled reward and a new dialog of this class opens with the returned
 * info. In the doubled mode the same button only closes the dialog. Statistics pages and clicks
 * are picked from isDouble, prizeType and prizeNum. initView picks the ad position ids by
 * prizeType, and the middle ad, the delayed bottom ad and the video ad all read those ids.
 */
package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 奖励翻倍弹窗
 */
public class RewardIncreaseDialog extends BaseAppDialog {


    /**
     * Empty until initView assigns them by prizeType; showMiddleAd and showBottomAd return early
     * on an empty id.
     */
    private String middleAdPosition = "";
    private String bottomAdPosition = "";
    private String videoAdPosition = "";
    /**
     * True from the moment a video request starts until the ad closes or reports an error; while
     * true, further taps only show the loading toast.
     */
    private boolean mHasShow = false;

    /**
     * Every lifecycle and click path reads this directly with no null check, so callers must pass
     * a non-null info.
     */
    private RewardInfo mRewardInfo;


    /**
     * The listener may be null, as handleDouble passes when it opens the doubled dialog.
     */
    public RewardIncreaseDialog(@NonNull Activity activity, RewardInfo info, OnDialogListener listener) {
        super(activity, listener);

        mRewardInfo = info;
    }

    /**
     * Both dimensions are MATCH_PARENT, so the dialog window covers the whole screen.
     */
    @Override
    public void setWindowStyle(WindowManager.LayoutParams lp) {
        //宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_reward_increase;
    }

    /**
     * The branches here must match onStop exactly so that each page started is also ended. In
     * doubled mode a page is tracked only when prizeNum is 5; any other amount records no page at
     * all.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //第一次获得
        if (!mRewardInfo.isDouble) {
            if (mRewardInfo.prizeType == 1) {
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.jbdoubletanchuang_page.getEventCode());
            } else {
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.jqdoubletanchuang_page.getEventCode());
            }
        } else {
            if (mRewardInfo.prizeNum == 5) {
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.renwuhongbao_luckytakezlq_page.getEventCode());
            }
        }


    }

    /**
     * Mirrors onStart: prizeType 1 picks the jb page, any other prizeType the jq page, and doubled
     * mode ends a page only for prizeNum 5.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //第一次获得
        if (!mRewardInfo.isDouble) {
            if (mRewardInfo.prizeType == 1) {
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.jbdoubletanchuang_page.getEventCode());
            } else {
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.jqdoubletanchuang_page.getEventCode());
            }
        } else {
            //翻倍后
            if (mRewardInfo.prizeNum == 5) {
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.renwuhongbao_luckytakezlq_page.getEventCode());
            }
        }
    }

    /**
     * Wires the two close controls and the main button, fills the texts, and sets the ad ids
     * before any ad is requested.
     */
    @Override
    public void initView() {
        //播放音乐
        AudioManager.playGoldSound();

        View ivClose = findViewById(R.id.ivClose);
        ImageView ivSX = findViewById(R.id.btnSX);
        ImageView btnTips = findViewById(R.id.btnTips);


        //点击关闭
        ivClose.setOnClickListener(new View.OnClickListener() {
            // Records a close click by the same isDouble/prizeType/prizeNum branches as the page
            // events, then dismisses.
            @Override
            public void onClick(View v) {
                //第一次获得
                if (!mRewardInfo.isDouble) {
                    if (mRewardInfo.prizeType == 1) {
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.jbdoubletanchuang_guanbi_click);
                    } else {
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.jqdoubletanchuang_guanbi_click);
                    }
                } else {
                    //翻倍后
                    if (mRewardInfo.prizeNum == 5) {
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_5luckytakezgb_click);
                    }
                }

                dismiss();
            }
        });

        // First-grant mode shows the double button image with the tips visible; doubled mode shows
        // the receive image and hides the tips.
        if (!mRewardInfo.isDouble) {
            //第一次获得
            //图片
            ivSX.setImageResource(R.drawable.btn_reward_double);
            //提示
            btnTips.setVisibility(View.VISIBLE);
        } else {
            //翻倍后获得
            //图片
            ivSX.setImageResource(R.drawable.btn_reward_receive);
            //提示
            btnTips.setVisibility(View.GONE);
        }

        //翻倍/领取
        ivSX.setOnClickListener(new View.OnClickListener() {
            // In first-grant mode this records the click and starts the video without dismissing;
            // the dialog is closed later by the ad's close callback. In doubled mode it only
            // dismisses.
            @Override
            public void onClick(View v) {
                //第一次获得
                if (!mRewardInfo.isDouble) {
                    if (mRewardInfo.prizeType == 1) {
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.jbdoubletanchuang_fanbei_click);
                    } else {
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.jqdoubletanchuang_fanbei_click);
                    }
                    showRewardVideo();
                } else {
                    //翻倍后
                    if (mRewardInfo.prizeNum == 5) {
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_5luckytakezlq_click);
                    }
                    dismiss();
                }
            }
        });

        //奖励数量
        TextView tvReward = findViewById(R.id.tvRewardGold);
        //累计红包币
        TextView tvAllReward = findViewById(R.id.tvAllReward);
        //图标
        ImageView ivIcon = findViewById(R.id.ivIcon);

        // Shows the amount with an "x" prefix, for example prizeNum 5 gives "x5".
        tvReward.setText("x" + mRewardInfo.prizeNum);
        // Joins currentGold from the reward info with the total money from GlobalInfoHelper,
        // separated by "≈".
        tvAllReward.setText("累计红包币" + mRewardInfo.currentGold + "≈" + GlobalInfoHelper.getAllMoney());

        // Only prizeType 1 selects the gold icon and the jiangbi ad ids; every other value falls
        // to the ticket icon and the jiangquan ids.
        if (mRewardInfo.prizeType == 1) {
            ivIcon.setImageResource(R.drawable.icon_home_gold);

            middleAdPosition = "android_wzcy_jiangbi_mid";
            bottomAdPosition = "android_wzcy_jiangbi_bottom";
            videoAdPosition = "android_jjcy_jiangbi2_doublebutton";
        } else {
            ivIcon.setImageResource(R.drawable.icon_home_ticket);

            middleAdPosition = "android_wzcy_jiangquan_mid";
            bottomAdPosition = "android_wzcy_jiangquan_bottom";
            videoAdPosition = "android_jjcy_jiangquan2_doublebutton";


        }


        // The middle ad is requested at once, but only when GlobalInfoHelper allows insert ads.
        if (GlobalInfoHelper.canShowInsertAd()) {
            //中部广告
            showMiddleAd(middleAdPosition);
        }


        //关闭
        findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            // Unlike ivClose, this close control records no statistics event.
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The bottom ad is requested 1000 ms later on the UI thread. By then bottomAdPosition has
        // been set above, and canShowBottomAd is checked only when the delay ends.
        ThreadUtils.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (GlobalInfoHelper.canShowBottomAd()) {
                    showBottomAd(bottomAdPosition);
                }
            }
        }, 1000L);


    }

    /**
     * 看视频翻倍
     */
    private void showRewardVideo() {

        //防止重复点击
        if (mHasShow) {
            // A second tap while a request is running only repeats the toast and starts no new ad.
            ToastUtils.showShort("广告加载中~");
            return;
        }

        //给出提示
        ToastUtils.showShort("广告加载中~");
        // The flag is set before the ad call, so taps that arrive while the ad loads are blocked.
        mHasShow = true;

        //请求激励视频广告
        MidasAdUtils.showMidasAd(mActivity, videoAdPosition, null, false, new OnXNAdListener() {
            @Override
            public void onAdClose(AdData adData) {
                // Closing the ad clears the flag and dismisses this dialog whether or not a reward
                // was earned.
                mHasShow = false;
                dismiss();

            }

            @Override
            public void onReward(AdData data, boolean reward) {
                // Only a confirmed reward triggers the server call; an ad skipped early leads
                // straight to the close above with no doubling.
                if (reward) {
                    //发放奖励 只有奖励成功才算看完广告
                    handleDouble();
                }
            }

            @Override
            public void onError(String code, String errorMsg) {
                // An error clears the flag and leaves the dialog open, so the user can tap the
                // button again.
                mHasShow = false;
            }


            @Override
            public void onAdLoaded() {

            }


            @Override
            public void onAdShow(AdData adData) {

            }

            @Override
            public void onAdClick(AdData adData) {

            }
        });

    }

    /**
     * Sends prizeType, prizeNum, source and sourceId to the server. On success a new dialog opens
     * with the returned info, whose isDouble decides its mode. On failure only the server's
     * errorMsg is shown as a toast.
     */
    private void handleDouble() {
        HttpApi.getDoubleReward(mRewardInfo.prizeType, mRewardInfo.prizeNum, mRewardInfo.source, mRewardInfo.sourceId, new ApiCallback<RewardInfo>() {
            @Override
            public void onSuccess(RewardInfo data) {
                new RewardIncreaseDialog(mActivity, data, null).show();
            }

            @Override
            public void onFailure(ApiException e, String errorCode, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        });
    }


    /**
     * 底部广告
     */
    private void showBottomAd(String positionId) {
        // With an empty id no container is looked up and no ad is requested.
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        FrameLayout adContainerFl = findViewById(R.id.bottomAdContainer);
        // The ad is loaded into the bottom container; every callback is empty, so nothing here
        // reacts to the ad's load, display, click or errors.
        MidasAdUtils.showMidasAd(mActivity, positionId, adContainerFl, new OnXNAdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShow(AdData xnAdData) {

            }

            @Override
            public void onAdClick(AdData xnAdData) {

            }

            @Override
            public void onAdClose(AdData xnAdData) {

            }

            @Override
            public void onReward(AdData xnAdData, boolean isReward) {

            }

            @Override
            public void onError(String code, String errorMsg) {

            }
        });

    }

    /**
     * 中部广告
     */
    private void showMiddleAd(String positionId) {
        // Same guard as the bottom ad: an empty id means no request.
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        FrameLayout adContainerFl = findViewById(R.id.middleAdContainer);
        // Fills the middle container; as with the bottom ad, every listener callback is left
        // empty.
        MidasAdUtils.showMidasAd(mActivity, positionId, adContainerFl, new OnXNAdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShow(AdData xnAdData) {

            }

            @Override
            public void onAdClick(AdData xnAdData) {

            }

            @Override
            public void onAdClose(AdData xnAdData) {

            }

            @Override
            public void onReward(AdData xnAdData, boolean isReward) {

            }

            @Override
            public void onError(String code, String errorMsg) {

            }
        });

    }

}

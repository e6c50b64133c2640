/*
 * Shows a full-screen reward dialog whose ActionType picks its title, its three ad slot keys and
 * the analytics events it sends. initView wires the buttons and fills videoAdPosition,
 * middleAdPosition and bottomAdPosition, which showMiddleAd, showBottomAd and showRewardVideo
 * later read. onStart fetches task info over HTTP into the status fields, and for the TASK kind
 * pageStart, pageEnd, closeEvent and receiveEvent compare those fields with mTask. A valid reward
 * from the rewarded video reaches handleRewardResult, which confirms to the listener, first
 * routing NEW dialogs through a login dialog when LoginHelper.isWXLogin() is false.
 */
package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatatec.commoncore.base.BaseDialog;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.commoncore.utils.ThreadUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.ads.AdData;
import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.ads.OnXNAdListener;
import com.quatatec.earnsdk.base.BaseAppDialog;
import com.quatatec.earnsdk.entity.TaskInfo;
import com.quatatec.earnsdk.helper.AudioManager;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.earnsdk.helper.TypefaceHelper;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.NormalStatisticsEvent;
import com.quatatec.earnsdk.statistics.PageStatisticsEvent;
import com.quatatec.earnsdk.utils.LogUtils;

/**
 * One dialog instance serves one reward kind; the kind is fixed at construction and every later
 * branch reads it, while ad keys are filled only once initView runs.
 */
public class RewardReceiveDialog extends BaseAppDialog {

    /**
     * Every switch in this class switches on this value, so it must be non-null or those switches
     * throw NullPointerException.
     */
    private ActionType mActionType;
    /**
     * Only the LEVEL layout displays this amount; the other kinds ignore it.
     */
    private int mGold;
    /**
     * When true, tapping the close icon also starts the rewarded video after the dialog is
     * dismissed.
     */
    private boolean mIsOpenAd;
    /**
     * Read by initView to start the video at once and passed on to MidasAdUtils; it also makes an
     * ad error dismiss the dialog and report a close.
     */
    private boolean mIsAutoAd;
    private String videoAdPosition = ""; // 激励视频广告位
    private String middleAdPosition = ""; // 插屏广告位
    private String bottomAdPosition = ""; // Banner广告位
    /**
     * Task id as text, matched against "8" through "14"; the default "" matches none, so dialogs
     * built without a task send no TASK events. It must be non-null for TASK dialogs whose status
     * is 2, since equals is then called on it.
     */
    private String mTask = "";
    /**
     * The status fields stay 0 until the task-info request succeeds; only the value 2 makes a TASK
     * event fire.
     */
    private int statusSubjectTen;
    private int statusRedFive;
    private int statusVideoTen;
    private int videoCountDay;
    private int statusLuckDrawCountThree;
    private int statusBubbleCountThree;
    private int statusLevel100;
    private int videoCount;
    private int statusVideoTwenty;

    /**
     * Set while a rewarded video is in flight so repeated taps cannot start a second one; cleared
     * by onAdClose or onError.
     */
    private boolean mHasShow = false;

    /**
     * Leaves mIsOpenAd false and mTask as "".
     */
    public RewardReceiveDialog(@NonNull Activity context, ActionType actionType, int gold, OnDialogListener dialogListener) {
        this(context, actionType, gold, false, dialogListener);
    }

    public RewardReceiveDialog(@NonNull Activity context, ActionType actionType, int gold, boolean openAd, OnDialogListener dialogListener) {
        super(context, dialogListener);
        this.mActionType = actionType;
        this.mGold = gold;
        this.mIsOpenAd = openAd;
    }

    /**
     * The only constructor that sets mTask, so TASK dialogs that should report task events need
     * it.
     */
    public RewardReceiveDialog(@NonNull Activity context, ActionType actionType, int gold, String task, boolean openAd, OnDialogListener dialogListener) {
        super(context, dialogListener);
        this.mActionType = actionType;
        this.mGold = gold;
        this.mIsOpenAd = openAd;
        this.mTask = task;
    }

    /**
     * Stretches the dialog window to fill the whole screen in both directions.
     */
    @Override
    public void setWindowStyle(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_reward_receive;
    }

    /**
     * Must be called before initView runs, because initView reads the flag to decide whether to
     * launch the video immediately.
     */
    public void setAutoAd(boolean autoAd) {
        mIsAutoAd = autoAd;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request is asynchronous; pageStart runs only from onSuccess, so a failed request
        // sends no page-start event for this showing.
        HttpApi.getTaskInfo(new ApiCallback<TaskInfo>() {
            @Override
            public void onSuccess(TaskInfo taskInfo) {
                // Daily tasks with ids 8, 9, 11, 10 and 12 each feed one field; if an id appears
                // twice the last entry wins, and an absent id leaves its field unchanged.
                for (int i = 0; i < taskInfo.getDayList().size(); i++) {
                    if (taskInfo.getDayList().get(i).getTaskId() == 8) {
                        statusSubjectTen = taskInfo.getDayList().get(i).getStatus();

                    }
                    if (taskInfo.getDayList().get(i).getTaskId() == 9) {
                        statusRedFive = taskInfo.getDayList().get(i).getStatus();

                    }
                    if (taskInfo.getDayList().get(i).getTaskId() == 11) {
                        statusVideoTen = taskInfo.getDayList().get(i).getStatus();

                    }
                    if (taskInfo.getDayList().get(i).getTaskId() == 10) {
                        statusLuckDrawCountThree = taskInfo.getDayList().get(i).getStatus();

                    }
                    if (taskInfo.getDayList().get(i).getTaskId() == 12) {
                        statusBubbleCountThree = taskInfo.getDayList().get(i).getStatus();

                    }
                }
                // The one-time list supplies ids 13 and 14 the same way.
                for (int i = 0; i < taskInfo.getOneList().size(); i++) {
                    if (taskInfo.getOneList().get(i).getTaskId() == 13) {
                        statusLevel100 = taskInfo.getOneList().get(i).getStatus();

                    }
                    if (taskInfo.getOneList().get(i).getTaskId() == 14) {
                        statusVideoTwenty = taskInfo.getOneList().get(i).getStatus();

                    }

                }
                // Called only after every status is stored, because the TASK branch of pageStart
                // depends on them.
                pageStart();
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses whatever statuses are stored at this moment; if the dialog stops before the request
        // succeeds they are still 0 and the TASK branch reports nothing.
        pageEnd();
    }

    /**
     * Kinds of reward the dialog can show; each one maps to a title and ad keys in initView and to
     * its own statistics events.
     */
    public enum ActionType {
        NEW,
        BUBBLE,
        LEVEL,
        GUESS, // 拆红包弹窗
        SIGN, // 签到红包
        MISS,// 补签
        TASK// 任务
    }

    /**
     * Ends the statistics page that pageStart opened for the same kind. For TASK, each check needs
     * a different mTask value, so at most one fires; for example mTask "10" with
     * statusLuckDrawCountThree 2 ends renwuhongbao_3luckytakeclq_page.
     */
    private void pageEnd() {
        switch (mActionType) {
            case NEW:
                // The NEW case also logs the page id and event code before ending the page.
                LogUtils.logI("getCurPageId", PageStatisticsEvent.xinrenhongbao_page.getCurPageId());
                LogUtils.logI("getEventCode", PageStatisticsEvent.xinrenhongbao_page.getEventCode());
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.xinrenhongbao_page.getEventCode());
                break;
            case GUESS:
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.chaihongbaotanchaung_page.getEventCode());
                break;
            case BUBBLE:
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.qipaohongbao_page.getEventCode());
                break;
            case LEVEL:
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.tongguantanchuanghb_page.getEventCode());
                break;
            case SIGN:
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.qiandaohongbao_page.getEventCode());
                break;
            case MISS:
                MobStatisticsUtils.onPageEnd(PageStatisticsEvent.buqianhongbao_page.getEventCode());
                break;
            case TASK:
                if (statusVideoTwenty == 2 && mTask.equals("14")) {
                    MobStatisticsUtils.onPageEnd(PageStatisticsEvent.renwuhongbao_m20tvtake1cilq_page.getEventCode());
                }
                if (statusLuckDrawCountThree == 2 && mTask.equals("10")) {
                    MobStatisticsUtils.onPageEnd(PageStatisticsEvent.renwuhongbao_3luckytakeclq_page.getEventCode());
                }
                if (statusSubjectTen == 2 && mTask.equals("8")) {
                    MobStatisticsUtils.onPageEnd(PageStatisticsEvent.renwuhongbao_page.getEventCode());
                }
                if (statusRedFive == 2 && mTask.equals("9")) {
                    MobStatisticsUtils.onPageEnd(PageStatisticsEvent.renwuhongbao_luckytakezlq_page.getEventCode());
                }
                if (statusVideoTen == 2 && mTask.equals("11")) {
                    MobStatisticsUtils.onPageEnd(PageStatisticsEvent.renwuhongbao_10tvtakelq_page.getEventCode());
                }
                if (statusBubbleCountThree == 2 && mTask.equals("12")) {
                    MobStatisticsUtils.onPageEnd(PageStatisticsEvent.renwuhongbao_3qipaotakelq_page.getEventCode());
                }
                if (statusLevel100 == 2 && mTask.equals("13")) {
                    MobStatisticsUtils.onPageEnd(PageStatisticsEvent.renwuhongbao_m100take1cilq_page.getEventCode());
                }
                break;
        }
    }

    /**
     * Starts the statistics page for this kind, keeping the same kind-to-page mapping and TASK
     * conditions as pageEnd so start and end events pair up.
     */
    private void pageStart() {
        switch (mActionType) {
            case NEW:
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.xinrenhongbao_page.getEventCode());
                break;
            case GUESS:
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.chaihongbaotanchaung_page.getEventCode());
                break;
            case BUBBLE:
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.qipaohongbao_page.getEventCode());
                break;
            case LEVEL:
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.tongguantanchuanghb_page.getEventCode());
                break;
            case SIGN:
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.qiandaohongbao_page.getEventCode());
                break;
            case MISS:
                MobStatisticsUtils.onPageStart(PageStatisticsEvent.buqianhongbao_page.getEventCode());
                break;
            case TASK:
                // Same pattern as in pageEnd: a task's page is reported only when its status is 2
                // and mTask names that task.
                if (statusVideoTwenty == 2 && mTask.equals("14")) {
                    MobStatisticsUtils.onPageStart(PageStatisticsEvent.renwuhongbao_m20tvtake1cilq_page.getEventCode());
                }
                if (statusLuckDrawCountThree == 2 && mTask.equals("10")) {
                    MobStatisticsUtils.onPageStart(PageStatisticsEvent.renwuhongbao_3luckytakeclq_page.getEventCode());
                }
                if (statusSubjectTen == 2 && mTask.equals("8")) {
                    MobStatisticsUtils.onPageStart(PageStatisticsEvent.renwuhongbao_page.getEventCode());
                }
                if (statusRedFive == 2 && mTask.equals("9")) {
                    MobStatisticsUtils.onPageStart(PageStatisticsEvent.renwuhongbao_luckytakezlq_page.getEventCode());
                }
                if (statusVideoTen == 2 && mTask.equals("11")) {
                    MobStatisticsUtils.onPageStart(PageStatisticsEvent.renwuhongbao_10tvtakelq_page.getEventCode());
                }
                if (statusBubbleCountThree == 2 && mTask.equals("12")) {
                    MobStatisticsUtils.onPageStart(PageStatisticsEvent.renwuhongbao_3qipaotakelq_page.getEventCode());
                }
                if (statusLevel100 == 2 && mTask.equals("13")) {
                    MobStatisticsUtils.onPageStart(PageStatisticsEvent.renwuhongbao_m100take1cilq_page.getEventCode());
                }
                break;
        }
    }

    /**
     * Records a close-icon tap for the current kind. SIGN and MISS have no case here, so tapping
     * close on those kinds sends no event.
     */
    private void closeEvent() {

        switch (mActionType) {
            case NEW:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.xinrenhongbao_guanbi_click);
                break;
            case GUESS:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.chaihongbaotanchaung_guanbi_click);
                break;
            case BUBBLE:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.qipaohongbao_guanbi_click);
                break;
            case LEVEL:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.tongguantanchuanghb_guanbi_click);
                break;
            case TASK:
                // Task 8 here maps to renwuhongbao_10mtakehbgb_click, while its page events use
                // renwuhongbao_page.
                if (statusVideoTwenty == 2 && mTask.equals("14")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_m20tvtake1cigb_click);
                }
                if (statusLuckDrawCountThree == 2 && mTask.equals("10")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_3luckytakecgb_click);
                }
                if (statusSubjectTen == 2 && mTask.equals("8")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_10mtakehbgb_click);
                }
                if (statusRedFive == 2 && mTask.equals("9")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_5luckytakezgb_click);
                }
                if (statusVideoTen == 2 && mTask.equals("11")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_10tvtakegb_click);
                }
                if (statusBubbleCountThree == 2 && mTask.equals("12")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_3qipaotakegb_click);
                }
                if (statusLevel100 == 2 && mTask.equals("13")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_m100take1cigb_click);
                }
                break;
        }
    }

    /**
     * Records a receive tap; unlike closeEvent it covers all seven kinds, and TASK again sends at
     * most one event because each check needs a different mTask.
     */
    private void receiveEvent() {
        switch (mActionType) {
            case NEW:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.xinrenhongbao_lingqu_click);
                break;
            case GUESS:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.chaihongbaotanchaung_lingqu_click);
                break;
            case BUBBLE:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.qipaohongbao_lingqu_click);
                break;
            case LEVEL:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.tongguantanchuanghb_lingqu_click);
                break;
            case SIGN:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.qiandaohongbao_alldayqiandaotake_click);
                break;
            case MISS:
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.buqianhongbao_alldayqiandaotake_click);
                break;
            case TASK:
                if (statusVideoTwenty == 2 && mTask.equals("14")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_m20tvtake1cilq_click);
                }
                if (statusLuckDrawCountThree == 2 && mTask.equals("10")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_3luckytakeclq_click);
                }
                if (statusSubjectTen == 2 && mTask.equals("8")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_10mtakehblq_click);
                }
                if (statusRedFive == 2 && mTask.equals("9")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_5luckytakezlq_click);
                }
                if (statusVideoTen == 2 && mTask.equals("11")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_10tvtakelq_click);
                }
                if (statusBubbleCountThree == 2 && mTask.equals("12")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_3qipaotakelq_click);
                }
                if (statusLevel100 == 2 && mTask.equals("13")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.renwuhongbao_m100take1cilq_click);
                }
                break;
        }
    }

    /**
     * Runs the setup in a fixed order: buttons first, then the ad keys for the kind, then the
     * middle ad, the delayed bottom ad and finally the optional auto video, because each ad call
     * reads keys assigned earlier in this method.
     */
    @Override
    public void initView() {
        AudioManager.playClickSound();
        // Declared final so the delayed Runnable below can capture it.
        final View ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close event is sent before dismissing; the rewarded video reads
                // videoAdPosition at tap time, by which point initView has already set it for this
                // kind.
                closeEvent();
                dismiss();
                if (mIsOpenAd) {
                    showRewardVideo(videoAdPosition);
                }
            }
        });
        // The close icon is made visible only 2000 ms after setup.
        ThreadUtils.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                ivClose.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // The receive button does not dismiss the dialog itself; the dialog closes when the
        // rewarded ad reports onAdClose.
        findViewById(R.id.layReceive).setOnClickListener(v -> {
            receiveEvent();
            showRewardVideo(videoAdPosition);
        });
        View layLevelReward = findViewById(R.id.layLevelReward);
        View layGoldAnim = findViewById(R.id.layGoldAnim);
        TextView tvReceiveGold = findViewById(R.id.tvReceiveGold);
        TextView tvReceiveTitle = findViewById(R.id.tvReceiveTitle);
        new TypefaceHelper().setTypeface(tvReceiveTitle, false);
        // Only LEVEL shows the gold row and its animation, with the text built from mGold; for
        // example mGold 50 gives "+50金币".
        if (mActionType == ActionType.LEVEL) {
            layLevelReward.setVisibility(View.VISIBLE);
            layGoldAnim.setVisibility(View.VISIBLE);
            tvReceiveGold.setText("+" + mGold + "金币");
            tvReceiveTitle.setText("通关红包");
            videoAdPosition = "android_wzcy_success_takebutton";
            middleAdPosition = "android_wzcy_success_mid";
            bottomAdPosition = "android_wzcy_success_bottom";
        } else {
            layLevelReward.setVisibility(View.GONE);
            layGoldAnim.setVisibility(View.GONE);
            // NEW assigns only a video key, so its middle and bottom keys stay "", the middle and
            // bottom ads are skipped and tvClose is hidden.
            if (mActionType == ActionType.NEW) {
                tvReceiveTitle.setText("新人红包");
                videoAdPosition = "android_wzcy_newpeople_takebutton";
            } else if (mActionType == ActionType.BUBBLE) {
                tvReceiveTitle.setText("气泡红包");
                videoAdPosition = "android_wzcy_qipao_takebutton";
                middleAdPosition = "android_wzcy_qipao_mid";
                bottomAdPosition = "android_wzcy_qipao_bottom";
            } else if (mActionType == ActionType.SIGN) {
                tvReceiveTitle.setText("签到红包");
                videoAdPosition = "android_wzcy_qiandao_takebutton";
                middleAdPosition = "android_wzcy_qiandao_mid";
                bottomAdPosition = "android_wzcy_qiandao_bottom";

            } else if (mActionType == ActionType.MISS) {
                tvReceiveTitle.setText("补签红包");
                videoAdPosition = "android_wzcy_buqian_takebutton";
                middleAdPosition = "android_wzcy_buqian_mid";
                bottomAdPosition = "android_wzcy_buqian_bottom";
            } else if (mActionType == ActionType.TASK) {
                tvReceiveTitle.setText("任务红包");
                videoAdPosition = "android_wzcy_renwu_takebutton";
                middleAdPosition = "android_wzcy_renwu_mid";
                bottomAdPosition = "android_wzcy_renwu_bottom";
            } else {
                tvReceiveTitle.setText("拆红包");
                videoAdPosition = "android_wzcy_chaibao_takebutton";
                middleAdPosition = "android_wzcy_chaibao_mid";
                bottomAdPosition = "android_wzcy_chaibao_bottom";
            }

        }
        // The middle ad loads immediately, after the keys above are set, and only when
        // GlobalInfoHelper allows insert ads.
        if (GlobalInfoHelper.canShowInsertAd()) {
            showMiddleAd(middleAdPosition);
        }

        // This button only dismisses the dialog; it sends no statistics event and starts no video.
        View tvClose = findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 底部广告位为空时隐藏关闭按钮
        if (TextUtils.isEmpty(bottomAdPosition)) {
            tvClose.setVisibility(View.INVISIBLE);
        }
        // The bottom ad is requested 1000 ms after setup, and only if GlobalInfoHelper allows it
        // when the delay runs.
        ThreadUtils.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (GlobalInfoHelper.canShowBottomAd()) {
                    showBottomAd(bottomAdPosition);
                }
            }
        }, 1000);
        // Auto mode starts the rewarded video at once, using the key assigned above.
        if (mIsAutoAd) {
            showRewardVideo(videoAdPosition);
        }
    }

    /**
     * Loads an ad into the adContainer view; an empty key makes this a no-op, and all listener
     * callbacks are ignored.
     */
    private void showBottomAd(String adKey) {
        if (TextUtils.isEmpty(adKey)) {
            return;
        }
        FrameLayout flBottomAdContainer = findViewById(R.id.adContainer);
        MidasAdUtils.showMidasAd(mActivity, adKey, flBottomAdContainer, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShow(AdData ad) {

            }

            @Override
            public void onAdClick(AdData ad) {

            }

            @Override
            public void onReward(AdData ad, boolean isRewardValid) {

            }

            @Override
            public void onAdClose(AdData ad) {

            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Same as showBottomAd but fills the middleAdContainer view; every callback is ignored.
     */
    private void showMiddleAd(String adKey) {
        if (TextUtils.isEmpty(adKey)) {
            return;
        }
        FrameLayout flMiddleAdContainer = findViewById(R.id.middleAdContainer);
        MidasAdUtils.showMidasAd(mActivity, adKey, flMiddleAdContainer, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShow(AdData ad) {

            }

            @Override
            public void onAdClick(AdData ad) {

            }

            @Override
            public void onReward(AdData ad, boolean isRewardValid) {

            }

            @Override
            public void onAdClose(AdData ad) {

            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Launches the rewarded video for adKey with no container view; a call made while mHasShow is
     * set only repeats the loading toast.
     */
    private void showRewardVideo(String adKey) {

        if (mHasShow) {
            ToastUtils.showShort("广告加载中~");
            return;
        }
        ToastUtils.showShort("广告加载中~");
        // Set before the request so a second tap during loading hits the guard above.
        mHasShow = true;
        MidasAdUtils.showMidasAd(mActivity, adKey, null, mIsAutoAd, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShow(AdData ad) {

            }

            @Override
            public void onAdClick(AdData ad) {

            }

            @Override
            public void onReward(AdData ad, boolean isRewardValid) {
                // mHasShow stays set here. Only onAdClose or onError clear it. Only a granted
                // reward counts as a watched video.
                if (isRewardValid) {
                    handleRewardResult();
                }

            }

            @Override
            public void onAdClose(AdData ad) {
                // The flag is cleared and the dialog dismissed on every close, whether or not
                // onReward granted a reward.
                mHasShow = false;
                dismiss();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // On error the flag is cleared so the user can retry. In auto mode the dialog
                // closes and the listener's onClose receives null rather than this dialog;
                // otherwise the dialog stays open.
                mHasShow = false;
                ToastUtils.showShort(errorMsg);
                if (mIsAutoAd) {
                    dismiss();
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onClose(null);
                    }
                }
            }
        });
    }

    /**
     * Turns a granted reward into a listener confirmation. The NEW kind also stores true under
     * "sp_show_video_ad" in SPUtils, and when LoginHelper.isWXLogin() is false it shows
     * LoginMainDialog first.
     */
    private void handleRewardResult() {
        if (mActionType == ActionType.NEW) {
            SPUtils.put("sp_show_video_ad", true);
            if (!LoginHelper.isWXLogin()) {
                // 新人红包需要登录
                LoginMainDialog dialog = new LoginMainDialog(mActivity, true, new OnDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The login dialog's confirm and close are forwarded with this reward
                        // dialog as the argument, not the login dialog.
                        if (mOnDialogListener != null) {
                            mOnDialogListener.onConfirm(RewardReceiveDialog.this);
                        }
                    }

                    @Override
                    public void onClose(BaseDialog dialog) {
                        if (mOnDialogListener != null) {
                            mOnDialogListener.onClose(RewardReceiveDialog.this);
                        }
                    }
                });
                // The login dialog is shown while the rewarded ad is still open; onAdClose later
                // dismisses this dialog on its own.
                dialog.show();
            } else {
                if (mOnDialogListener != null) {
                    mOnDialogListener.onConfirm(this);
                }
            }
        } else {
            // Every other kind confirms straight away; a null listener means the reward is not
            // reported.
            if (mOnDialogListener != null) {
                mOnDialogListener.onConfirm(this);
            }
        }
    }

}

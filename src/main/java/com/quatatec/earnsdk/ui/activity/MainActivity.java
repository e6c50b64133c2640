/*
 * Runs the app's main screen. loadData logs in if needed and then calls initData, which puts the
 * home fragment in its container. Unless the build is flagged as a review build, initData also
 * starts the account, tab, notice, bubble and red-packet work. Network callbacks write results
 * into fields that click handlers and the red-packet task read later. A one-second UI task
 * recounts claimable red packets and updates the dot and any open red-packet dialog. Event-bus
 * messages refresh the account text, open dialogs or log in again, and onDestroy stops the timers,
 * the task and the bubble manager.
 */
package com.quatatec.earnsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.quatatec.commoncore.base.BaseDialog;
import com.quatatec.commoncore.event.BindEventBus;
import com.quatatec.commoncore.event.EventMessage;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.BarUtils;
import com.quatatec.commoncore.utils.DisplayUtils;
import com.quatatec.commoncore.utils.FragmentUtils;
import com.quatatec.commoncore.utils.ThreadUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.commoncore.widget.smartindicator.SmartIndicator;
import com.quatatec.commoncore.widget.smartindicator.adapter.IndicatorAdapter;
import com.quatatec.commoncore.widget.smartindicator.scrollbar.IScrollBar;
import com.quatatec.commoncore.widget.smartindicator.tabview.ITabView;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.ads.AdData;
import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.ads.OnXNAdListener;
import com.quatatec.earnsdk.base.BaseAppActivity;
import com.quatatec.earnsdk.base.SimpleWebActivity;
import com.quatatec.earnsdk.base.SimpleWebDialog;
import com.quatatec.earnsdk.config.CommConstants;
import com.quatatec.earnsdk.entity.BannerInfo;
import com.quatatec.earnsdk.entity.BottomTabInfo;
import com.quatatec.earnsdk.entity.HongbaoInfo;
import com.quatatec.earnsdk.entity.LoginInfo;
import com.quatatec.earnsdk.helper.AudioManager;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.listener.OnUpdateListener;
import com.quatatec.earnsdk.service.AdService;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.NormalStatisticsEvent;
import com.quatatec.earnsdk.statistics.PageStatisticsEvent;
import com.quatatec.earnsdk.ui.dialog.ExitSuggestDialog;
import com.quatatec.earnsdk.ui.dialog.LuckPanDialog;
import com.quatatec.earnsdk.ui.dialog.SettingDialog;
import com.quatatec.earnsdk.ui.dialog.SignDialog;
import com.quatatec.earnsdk.ui.hongbao.GuessHongBaoDialog;
import com.quatatec.earnsdk.ui.manager.BubbleManager;
import com.quatatec.earnsdk.ui.widget.TabItemAnimView;
import com.quatatec.earnsdk.ui.widget.textbannerlibrary.TextBannerView;
import com.quatatec.earnsdk.utils.ConfigUtils;
import com.quatatec.earnsdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@BindEventBus
public class MainActivity extends BaseAppActivity {

    /**
     * Replaced by ConfigUtils.getTabInfo() in initSmartIndicator; the tab click handler and the
     * adapter both index this same list by tab position, so they stay in step.
     */
    private List<BottomTabInfo> mTabList = new ArrayList<>();
    private SmartIndicator mIndicator;
    private TextView mTvDot;
    private TextBannerView mTvNotify;
    private LinearLayout llNotify;
    RemoteViews mRemoteViews;

    /**
     * Gets five bubble views in initViews, requests its data in initData and is released in
     * onDestroy.
     */
    private BubbleManager mBubbleManager = new BubbleManager();
    private View ivSetting, ivGuessRed, layGold, layTicket;
    private TextView tvCurrentGold, tvCurrentTicket;
    private ImageView ivLiHe;
    private ImageView ivLiActive;
    /**
     * Flipped on every tick of startAnim before it is read, so starting at true makes the first
     * tick load anim_alpha_from0 and the next anim_alpha_from1.
     */
    private boolean isFrom1 = true;
    private Animation animation = null;
    /**
     * disposable is the notice-strip timer and disposableAnim the blink interval; each stays null
     * until started, the null checks allow one subscription each, and onDestroy disposes both.
     */
    private Disposable disposable, disposableAnim;
    /**
     * Ad position shown when ivLiHe is tapped.
     */
    private String adPosition = "android_jjcy_bianxianmaohudong_wailiansdk";
    private List<BannerInfo> bannerList = new ArrayList<>();
    /**
     * Start empty so the equals("") checks mean no banner or link has arrived yet; getBannerList
     * fills them.
     */
    private String activeUrl = "", catUrl = "", activeLink = "", activeTitle = "";
    /**
     * Each dialog is built on first use and reused afterward; mWithdrawDialog is shared by the
     * gold and ticket clicks.
     */
    private SimpleWebDialog mWithdrawDialog, mTaskCenterDialog, mYaoJiangDialog;
    /**
     * Last count computed by mRedTask; GuessHongBaoDialog only receives it in its constructor, on
     * the first click.
     */
    private int mRedCount;
    private LuckPanDialog mLuckPanDialog;

    private SignDialog mSignDialog;
    /**
     * Null until getRedList succeeds; mRedTask returns early while it is null.
     */
    private List<HongbaoInfo> mHongbaoList;
    private GuessHongBaoDialog mGuessHongBaoDialog;
    /**
     * Set by getRedList and consumed once by mRedTask, which then calls refreshData on an open
     * dialog instead of only updating its dot.
     */
    private boolean mNeedRefresh;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void initViews(FrameLayout layContainer, Bundle savedInstanceState) {
        // Status bar is made transparent, so the top bar and the bubble layer get top padding to
        // sit below it.
        hideTitleBar();
        BarUtils.setStatusBarColor(this, R.color.transparent);
        BarUtils.setStatusBarTranslucentPaddingTop(this, findViewById(R.id.layTop));
        BarUtils.setStatusBarTranslucentPaddingTop(this, findViewById(R.id.layBubbleContainer));
        mTvDot = findViewById(R.id.tvDot);
        mTvNotify = findViewById(R.id.tvNotify);
        mTvNotify.setSelected(true);
        mIndicator = findViewById(R.id.tabIndicator);
        mBubbleManager.addBubbleView(findViewById(R.id.ivBubble1));
        mBubbleManager.addBubbleView(findViewById(R.id.ivBubble2));
        mBubbleManager.addBubbleView(findViewById(R.id.ivBubble3));
        mBubbleManager.addBubbleView(findViewById(R.id.ivBubble4));
        mBubbleManager.addBubbleView(findViewById(R.id.ivBubble5));

        ivGuessRed = findViewById(R.id.ivGuessRed);
        ivSetting = findViewById(R.id.ivSetting);
        tvCurrentGold = findViewById(R.id.tvCurrentGold);
        tvCurrentTicket = findViewById(R.id.tvCurrentTicket);
        layTicket = findViewById(R.id.layTicket);
        layGold = findViewById(R.id.layGold);
        llNotify = findViewById(R.id.llNotify);
        ivLiHe = findViewById(R.id.ivLiHe);
        ivLiActive = findViewById(R.id.ivLiActive);

        //预加载广告位
        MidasAdUtils.preLoadMidasAd("android_wzcy_success_takebutton");
        MidasAdUtils.preLoadMidasAd("android_wzcy_qipao_takebutton");
        MidasAdUtils.preLoadMidasAd("android_wzcy_fail_rebornbutton");
        // INVISIBLE keeps the button's space in the layout while hiding it when the red-packet
        // switch is off.
        if (!GlobalInfoHelper.getHongbaoSwitch()) {
            ivGuessRed.setVisibility(View.INVISIBLE);
        }
        // The ad service is started every time this activity is created.
        startService(new Intent(this, AdService.class));

        // The blinking only runs when the animFlag switch is on; otherwise ivLiHe keeps its layout
        // visibility.
        if (GlobalInfoHelper.switchInfo.animFlag) {
            startAnim(ivLiHe);
        }
        getBannerList();
    }

    private void getBannerList() {
        // Failure is ignored, leaving ivLiHe and ivLiActive with their layout images and
        // activeLink empty.
        HttpApi.getBannerList("", new ApiCallback<List<BannerInfo>>() {
            @Override
            public void onSuccess(List<BannerInfo> data) {
                if (data == null || data.size() == 0) {
                    return;
                }
                // Walks the list from the end, so for a repeated position the lowest index wins:
                // with "1" banners at indices 0 and 3, index 3 is stored first and index 0
                // overwrites it.
                for (int i = data.size() - 1; i > -1; i--) {
                    if (data.get(i).getBannerPosition().equals("2")) {
                        catUrl = data.get(i).getBannerUrl();
                        LogUtils.logI("catUrl", catUrl);
                    } else if (data.get(i).getBannerPosition().equals("1")) {
                        activeUrl = data.get(i).getBannerUrl();
                        activeLink = data.get(i).getForwardUrl();
                        activeTitle = data.get(i).getBannerTitle();
                    }
                }
                // Images are loaded only for positions that actually arrived.
                if (!catUrl.equals("")) {
                    Glide.with(MainActivity.this).load(catUrl).into(ivLiHe);

                }
                if (!activeUrl.equals("")) {
                    Glide.with(MainActivity.this).load(activeUrl).into(ivLiActive);

                }

            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
            }
        });
    }

    private void startAnim(ImageView iv) {
        // Made visible first, so the view shows even before the first tick one second later.
        iv.setVisibility(View.VISIBLE);
        if (disposableAnim == null) {
            // One alpha animation is attached per second, alternating between the two resources;
            // the interval runs until onDestroy.
            disposableAnim = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        isFrom1 = !isFrom1;
                        if (isFrom1) {
                            animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_alpha_from1);
                        } else {
                            animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_alpha_from0);
                        }
                        iv.setAnimation(animation);
                    });
        }
    }

    @Override
    protected void setListener() {
        ivGuessRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_chaihongbao_click);
                // The dialog is built once, with the list and count as they are at the first
                // click; later data reaches it through refreshData or setDotData in mRedTask.
                if (mGuessHongBaoDialog == null) {
                    mGuessHongBaoDialog = new GuessHongBaoDialog(MainActivity.this, mHongbaoList, mRedCount, new OnDialogListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {

                        }

                        @Override
                        public void onClose(BaseDialog dialog) {

                        }
                    });
                }
                // Later clicks toggle the same dialog between shown and dismissed.
                if (mGuessHongBaoDialog.isShowing()) {
                    mGuessHongBaoDialog.dismiss();
                } else {
                    mGuessHongBaoDialog.show();
                }
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_set_click);
                // A new settings dialog is built on every click.
                new SettingDialog(MainActivity.this, new OnDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {

                    }

                    @Override
                    public void onClose(BaseDialog dialog) {

                    }
                }).show();
            }
        });
        layGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_tixian_click);
                if (mWithdrawDialog == null) {
                    mWithdrawDialog = new SimpleWebDialog(MainActivity.this, CommConstants.WALLET_URL, null, 1);
                }
                mWithdrawDialog.show();
            }
        });
        layTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_tixian_click);
                if (mWithdrawDialog == null) {
                    mWithdrawDialog = new SimpleWebDialog(MainActivity.this, CommConstants.WALLET_URL, null, 1);
                }
                mWithdrawDialog.show();
            }
        });
        ivLiHe.setOnClickListener(v -> {
            MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_bianxianmaohudong1_click);
            showMedAd(adPosition);
        });
        ivLiActive.setOnClickListener(v -> {
            MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_h5huodong1xianshi_click);
            // Taps do nothing until getBannerList has stored a forward URL for position "1".
            if (!activeLink.equals("")) {
                SimpleWebActivity.start(this, activeLink, activeTitle, 10001);
            }
        });

    }

    /**
     * 展示指定广告位的广告
     */
    private void showMedAd(String adPosition) {
        // An empty position returns without requesting an ad. Otherwise the ad is rendered into
        // adContainer, and every callback is empty, so the screen does not react to ad results.
        if (TextUtils.isEmpty(adPosition)) {
            return;
        }
        MidasAdUtils.showMidasAd(this, adPosition, findViewById(R.id.adContainer), new OnXNAdListener() {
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

            }

            @Override
            public void onReward(AdData adData, boolean isReward) {

            }

            @Override
            public void onError(String type, String msg) {

            }
        });
    }

    @Override
    protected void loadData() {
        // initData runs only after a successful login. If login fails, the screen stays without
        // any loaded data and says why.
        if (!LoginHelper.isLogin()) {
            HttpApi.login(new ApiCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    MobStatisticsUtils.loginEvent();
                    initData();
                }

                @Override
                public void onFailure(ApiException e, String code, String msg) {
                    ToastUtils.showShort(msg);
                }
            });
        } else {
            // The logged-in path records the same login event as a fresh login before loading.
            MobStatisticsUtils.loginEvent();
            initData();
        }
    }

    private void setAccountData() {
        // Reads cached values from GlobalInfoHelper rather than a response; the ticket count gets
        // the suffix 个 appended.
        tvCurrentGold.setText(GlobalInfoHelper.getAllMoney());
        tvCurrentTicket.setText(GlobalInfoHelper.currentTicket + "个");
    }

    private void initData() {
        // All fragments are removed first, so the home container ends up holding only the new
        // instance.
        FragmentUtils.removeAll(getSupportFragmentManager());

        // Any exception while creating or adding the fragment is printed, and loading continues.
        try {
            addFragment(GlobalInfoHelper.sHomeFragment.newInstance(), R.id.layHomeContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a review build only the home fragment is shown; account, tabs, notices, bubbles and
        // red-packet polling are never started.
        if (GlobalInfoHelper.isReviewApk) {
            return;
        }
        getUserInfo();
        showLuckPan();
        initSmartIndicator();
        // The version check runs 2000 ms after loading, and its result is ignored.
        ThreadUtils.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                HttpApi.queryAppVersion(MainActivity.this, false, new OnUpdateListener() {
                    @Override
                    public void onResult(boolean hasUpdate) {
                    }
                });
            }
        }, 2000);
        mBubbleManager.requestBubbleData();
        List<String> data = GlobalInfoHelper.getMainNoticeNew();
        if (data == null || data.size() == 0) {
            llNotify.setVisibility(View.INVISIBLE);
        } else {
            int count = data.size();
            llNotify.setVisibility(View.VISIBLE);
            mTvNotify.setDatas(data);
            mTvNotify.startViewAnimator();
            int time = 0;
            // An empty second notice is not counted: for 3 notices with data[1] equal to "", time
            // is 2 and the strip hides after 2*4000+200 = 8200 ms; otherwise time is 3 and it
            // hides after 12200 ms.
            if (count > 1 && data.get(1).equals("")) {
                time = count - 1;
            } else {
                time = count;
            }
            startTimer(llNotify, mTvNotify, time);
        }
        // Starts the red-packet polling without forcing a dialog refresh.
        getRedList(false);

        HttpApi.getReceiveNewRed(new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // Stored in GlobalInfoHelper for other code to read; failure leaves the previous
                // value.
                GlobalInfoHelper.sHasReceiveRed = data;
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {

            }
        });
    }

    private void startTimer(LinearLayout ll, TextBannerView tv, int time) {
        // Only the first call schedules anything; the strip is hidden and its animator stopped
        // after time*4000+200 ms, which allows 4 seconds per notice plus 200 ms.
        if (disposable == null) {
            disposable = Observable.timer(time * 4000 + 200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        ll.setVisibility(View.INVISIBLE);
                        tv.stopViewAnimator();
                    });
        }
    }

    public void getRedList(boolean needRefresh) {
        // Stored before the request, so a later call can change the flag before this response
        // arrives.
        mNeedRefresh = needRefresh;
        HttpApi.getRedList(new ApiCallback<List<HongbaoInfo>>() {

            @Override
            public void onSuccess(List<HongbaoInfo> data) {
                mHongbaoList = data;
                // Removing any pending run before posting keeps a single one-second loop, however
                // often this succeeds. On failure the old list and any running loop are kept.
                ThreadUtils.removeUiThreadTask(mRedTask);
                ThreadUtils.runOnUiThread(mRedTask);
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
            }
        });
    }

    private Runnable mRedTask = new Runnable() {
        @Override
        public void run() {
            if (mHongbaoList == null) {
                return;
            }
            int count = 0;
            // A packet counts as claimable when its cooldown is over and today's uses are below
            // the limit: for (0 s, 1 of 3), (30 s, 0 of 3) and (0 s, 3 of 3) the count is 1.
            for (int i = 0; i < mHongbaoList.size(); i++) {
                HongbaoInfo item = mHongbaoList.get(i);
                if (item.timeRemaining > 0) {
                    //cd中
                } else if (item.currentTimes < item.dayLimitTimes) {
                    //可抢
                    count++;
                }
            }

            mRedCount = count;

            // A positive count gives a 14 dp dot showing the number; zero shrinks it to an empty 9
            // dp dot.
            if (count > 0) {
                mTvDot.getLayoutParams().width = DisplayUtils.dp2px(14);
                mTvDot.getLayoutParams().height = DisplayUtils.dp2px(14);
                mTvDot.setText(count + "");
                mTvDot.requestLayout();
            } else {
                mTvDot.getLayoutParams().width = DisplayUtils.dp2px(9);
                mTvDot.getLayoutParams().height = DisplayUtils.dp2px(9);
                mTvDot.setText("");
                mTvDot.requestLayout();
            }

            // Only an open dialog is updated; a closed one is left as is and receives data on the
            // next tick once shown.
            if (mGuessHongBaoDialog != null && mGuessHongBaoDialog.isShowing()) {
                if (mNeedRefresh) {
                    mGuessHongBaoDialog.refreshData(mHongbaoList, count);
                    mNeedRefresh = false;
                } else {
                    mGuessHongBaoDialog.setDotData(count);
                }
            }
            // Reposts itself every 1000 ms until getRedList or onDestroy removes it.
            ThreadUtils.runOnUiThreadDelay(this, 1000);
        }
    };

    private void getUserInfo() {
        // The account text is refreshed on success and on failure alike, from whatever
        // GlobalInfoHelper holds.
        HttpApi.getUserInfo(new ApiCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo data) {
                setAccountData();
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
                setAccountData();
            }
        });
    }

    private void showLuckPan() {
        // The wheel opens by itself at startup only when its switch is on and the server reports
        // more than zero spins.
        if (!GlobalInfoHelper.getPanSwitch()) {
            return;
        }
        HttpApi.getPanCount(new ApiCallback<Integer>() {
            @Override
            public void onFailure(ApiException e, String code, String msg) {

            }

            @Override
            public void onSuccess(Integer data) {
                if (data > 0) {
                    if (mLuckPanDialog == null) {
                        mLuckPanDialog = new LuckPanDialog(MainActivity.this, null);
                    }
                    mLuckPanDialog.show();
                }
            }
        });
    }

    private void initSmartIndicator() {
        // Called from initData, so the list is loaded before the adapter is set below.
        mTabList = ConfigUtils.getTabInfo();

        // 不超过4个，使用FIXED模式，填充整个宽度，达到平分效果。
        if (mTabList.size() <= 4) {
            mIndicator.setFixEnable(true);
        }

        mIndicator.setScrollBarFront(true);
        mIndicator.setSmoothScrollEnable(false);
        mIndicator.setOnTabClickListener(new SmartIndicator.OnTabClickListener() {
            @Override
            public boolean onClick(View v, int index) {
                // iconId "1" to "4" each open a dialog, and any other id does nothing; true is
                // returned for every tab.
                BottomTabInfo tabInfo = mTabList.get(index);
                if (tabInfo.iconId.equals("1")) {
                    AudioManager.playTaskSound();
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_lingquanzhongxin_click);
                    if (mTaskCenterDialog == null) {
                        mTaskCenterDialog = new SimpleWebDialog(MainActivity.this, CommConstants.TASK_LIST_URL, null, 2);
                    }
                    mTaskCenterDialog.show();
                } else if (tabInfo.iconId.equals("2")) {
                    AudioManager.playSignSound();
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_meiriqiandao_click);
                    if (mSignDialog == null) {
                        mSignDialog = new SignDialog(MainActivity.this, null);
                    }
                    mSignDialog.show();
                } else if (tabInfo.iconId.equals("3")) {
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_hongbaozhuanpan_click);
                    if (mLuckPanDialog == null) {
                        mLuckPanDialog = new LuckPanDialog(MainActivity.this, null);
                    }
                    mLuckPanDialog.show();
                } else if (tabInfo.iconId.equals("4")) {
                    AudioManager.playJiangSound();
                    MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_xingyunchoujiang_click);
                    if (mYaoJiangDialog == null) {
                        mYaoJiangDialog = new SimpleWebDialog(MainActivity.this, CommConstants.YAO_JIANG_URL, null, 3);
                    }
                    mYaoJiangDialog.show();
                }
                return true;
            }
        });

        mIndicator.setAdapter(new IndicatorAdapter() {
            @Override
            public int getTabCount() {
                return mTabList.size();
            }

            @Override
            public ITabView getTabView(Context context, int position, LinearLayout parentView) {
                BottomTabInfo tabInfo = mTabList.get(position);
                return new TabItemAnimView(tabInfo);
            }

            @Override
            public IScrollBar getScrollBar(Context context) {
                return null;
            }

            @Override
            public void onAttachToIndicator(Context context, SmartIndicator smartIndicator) {

            }
        });
    }

    @Override
    protected void initVariable(Intent intent) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Background music and page timing start here and stop in onStop, so they cover the time
        // the screen is visible.
        AudioManager.playBgMusic();
        MobStatisticsUtils.onPageStart(PageStatisticsEvent.shouyezhujiemian_page.getEventCode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioManager.stopBgMusic();
        MobStatisticsUtils.onPageEnd(PageStatisticsEvent.shouyezhujiemian_page.getEventCode());
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs after super: both Rx subscriptions are disposed, the polling task is
        // removed and the bubble manager is released.
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }

        if (disposableAnim != null) {
            disposableAnim.dispose();
        }
        ThreadUtils.removeUiThreadTask(mRedTask);
        mBubbleManager.release();
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit dialog: exit finishes, "play more" only closes the dialog.
        new ExitSuggestDialog(this, new OnDialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onClose(BaseDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onReceiveEvent(EventMessage message) {
        super.onReceiveEvent(message);
        // Each code triggers one action: refresh the account text, open the lucky wheel or the
        // draw dialog (building it once), or clear the login and log in again.
        if (message.getCode() == 10003) {
            setAccountData();
        } else if (message.getCode() == 10006) {
            if (mLuckPanDialog == null) {
                mLuckPanDialog = new LuckPanDialog(MainActivity.this, null);
            }
            mLuckPanDialog.show();
        } else if (message.getCode() == 10007) {
            if (mYaoJiangDialog == null) {
                mYaoJiangDialog = new SimpleWebDialog(MainActivity.this, CommConstants.YAO_JIANG_URL, null, 3);
            }
            mYaoJiangDialog.show();
        } else if (message.getCode() == 10004) {
            LoginHelper.clearLoginInfo();
            // The login is sent with a null callback, so initData is not run again afterward.
            HttpApi.login(null);
        }
    }
}

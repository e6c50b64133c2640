/*
 * Runs the cold-start screen. It asks for the app config first. On the first launch it then shows
 * the service agreement dialog, and on later launches one or two opening ads, before moving on to
 * the main or review screen. loadData starts the chain, and its config callback calls either
 * showProtocolDialog or requestPermission. After the first agreement requestPermission calls
 * toNextActivity directly; otherwise it calls showMidasAd, which leaves through showSecondAd, next
 * or toNextActivity. The firstJump and canJump fields are shared by all these callbacks and by
 * onResume and onPause, so the screen is left at most once and an ad close that happens while
 * paused waits for onResume.
 */
package com.quatatec.earnsdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quatatec.commoncore.base.BaseDialog;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.ActivityUtils;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.commoncore.utils.ThreadUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.ads.AdData;
import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.ads.OnXNAdListener;
import com.quatatec.earnsdk.base.BaseAppActivity;
import com.quatatec.earnsdk.helper.DeviceHelper;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.push.JCustomerNotificationUtils;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.NormalStatisticsEvent;
import com.quatatec.earnsdk.statistics.PageStatisticsEvent;
import com.quatatec.earnsdk.ui.dialog.ProtocolGuideDialog;
import com.quatatec.earnsdk.ui.dialog.ProtocolKeepDialog;
import com.quatatec.earnsdk.utils.ConfigUtils;
import com.quatatec.earnsdk.utils.LogUtils;
import com.quatatec.plus.statistic.plus.XNPlusConfigApi;
import com.quatatec.plus.statistic.utils.XNPermissionType;
import com.yanzhenjie.permission.AndPermission;

/**
 * 启动页
 */
public class SplashActivity extends BaseAppActivity {
    private final String TAG = getClass().getSimpleName();
    /**
     * Set in initViews and passed as the host view for both opening ads.
     */
    private FrameLayout adContainer;

    //防止重复跳转
    boolean firstJump = true;

    //超时执行
    private Runnable mTaskTime = new Runnable() {
        // Fallback path: posted with a five-second delay before each opening ad and removed once
        // that ad loads, shows or fails, so it only fires when the ad SDK reports nothing in time.
        @Override
        public void run() {
            toNextActivity();
        }
    };
    /**     是否可以跳转 */
    public boolean canJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are added before super.onCreate runs, ahead of anything the base class
        // does with the window.
        hideUiBar();
        super.onCreate(savedInstanceState);
        hideTitleBar();
        // Notifications are cleared through the push helper each time this screen is created.
        JCustomerNotificationUtils.removeAllNotification(this);
    }

    private void hideUiBar(){
        // FLAG_TRANSLUCENT_NAVIGATION exists from API 19, hence the KITKAT check; with
        // FLAG_LAYOUT_NO_LIMITS the window may draw under the system bars. A failure is only
        // printed, so startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initVariable(Intent intent) {

    }

    @Override
    protected void initViews(FrameLayout view, Bundle savedInstanceState) {
        adContainer = findViewById(R.id.adContainer);
    }

    @Override
    public PageStatisticsEvent getPageEvent() {
        return PageStatisticsEvent.empty;
    }

    @Override
    protected void loadData() {
        // The next step is chosen once the app config request has answered.
        ConfigUtils.requestAppConfig(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void model) {
                //判断有没有客户协议的标记
                boolean isFirstShowAgreement = SPUtils.get("sp_first_start", true);
                // sp_first_start defaults to true, so a fresh install sees the agreement dialog;
                // it becomes false only after the user confirms in showProtocolDialog.
                if (isFirstShowAgreement) {
                    showProtocolDialog();
                } else {
                    // Passing false marks a returning user, so requestPermission ends in the
                    // opening ad rather than jumping straight on.
                    requestPermission(false);
                }

            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
                // Without the config the flow goes on with the default switches.
                onSuccess(null);
            }
        });

        // These three requests go out alongside the config request and are not waited for; the
        // splash flow does not read their results here.
        HttpApi.getWithdrawIsOpen();
        HttpApi.requestAdConfigs();
        HttpApi.getNotifyInfo(null);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void toNextActivity() {
        // firstJump makes this run once. The timeout, ad errors, ad close and onResume can all
        // call it, and only the first call starts the next screen and finishes this one.
        if (firstJump) {
            firstJump = false;
            Intent newIntent;
            if (GlobalInfoHelper.isReviewApk) { //送审包进入审核页面
                newIntent = new Intent(this, ChneyuReviewActivity.class);
            }else {
                newIntent = new Intent(this, MainActivity.class);
            }
            // Extras that launched the splash are copied onto the next screen's intent, so they
            // survive this activity finishing.
            if (this.getIntent().getExtras() != null) {
                newIntent.putExtras(this.getIntent().getExtras());
            }
            startActivity(newIntent);
            this.finish();
        }
    }

    /**
     * 服务协议弹窗
     */
    private void showProtocolDialog() {
        new ProtocolGuideDialog(this, new OnDialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // Confirming stores sp_first_start=false so later launches skip this dialog. It
                // then passes true to requestPermission, so this first run goes on without an
                // opening ad.
                dialog.dismiss();
                SPUtils.put("sp_first_start", false);
                //客户运营策略初始化
                XNPlusConfigApi.getInstance().init();
                LogUtils.logI("tag", "222");
                requestPermission(true);
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.login_zhengce_yeskeep_click);

            }

            @Override
            public void onClose(BaseDialog dialog) {
                // Declining opens a second keep dialog instead of leaving; the guide dialog is not
                // dismissed in this callback.
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.login_zhengce_noway_click);
                new ProtocolKeepDialog(SplashActivity.this, new OnDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Confirming here only closes the keep dialog and logs the click.
                        dialog.dismiss();
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.login_zhengce_yes_click);
                    }

                    @Override
                    public void onClose(BaseDialog dialog) {
                        // Refusing again sends the user to the home screen through
                        // ActivityUtils.startHomeActivity, and the splash does not move on.
                        dialog.dismiss();
                        ActivityUtils.startHomeActivity();
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.login_zhengce_no_click);
                    }
                }).show();

            }
        }).show();
    }

    /**
     * 申请读取手机状态权限
     */
    @SuppressLint("MissingPermission")
    private void requestPermission(boolean isFirstShowAgreement) {
        // Whether READ_PHONE_STATE is already held, granted or denied, the flow continues the same
        // way. The flag only chooses between jumping at once (the first run after the agreement)
        // and showing the opening ad.
        boolean hasPermission = AndPermission.hasPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"});
        if (hasPermission) {
            if (isFirstShowAgreement) {
                toNextActivity();
            } else {
                showMidasAd();
            }

        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.READ_PHONE_STATE")
                    .onGranted(permissions -> {
                                // 授权成功
                                MobStatisticsUtils.onGrand(XNPermissionType.PERMISSION_READ_PHONE_STATE, true);
                                // DeviceHelper.getDeviceID is called only on the newly granted
                                // path.
                                DeviceHelper.getDeviceID();
                                if (isFirstShowAgreement) {
                                    toNextActivity();
                                } else {
                                    showMidasAd();
                                }
                            }
                    ).onDenied(permissions -> {
                        // 授权失败
                        MobStatisticsUtils.onGrand(XNPermissionType.PERMISSION_READ_PHONE_STATE, false);
                        if (isFirstShowAgreement) {
                            toNextActivity();
                        } else {
                            showMidasAd();
                        }
                    }
            )
                    .start();
        }


    }

    public void showMidasAd(){
        // sp_register_days defaults to 0, and only a value above 3 makes the end of this method
        // preload the second ad slot: 4 preloads it, 3 does not.
        int registerDays = SPUtils.get("sp_register_days", 0);
        // The timeout is armed before the ad request, so if no callback removes it within 5000 ms,
        // mTaskTime calls toNextActivity.
        ThreadUtils.runOnUiThreadDelay(mTaskTime, 5 * 1000);
        MidasAdUtils.showMidasAd(this, "android_wzcy_openscreen_cold", adContainer, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {
                ThreadUtils.removeUiThreadTask(mTaskTime);
            }

            @Override
            public void onError(String code, String msg) {
                ThreadUtils.removeUiThreadTask(mTaskTime);
                // On failure the second slot is shown only when MidasAdUtils reports it cached;
                // otherwise the screen moves on at once.
                if (MidasAdUtils.hasCached("android_jjcy_openscreen_coldshuang")) {
                    showSecondAd();
                } else {
                    toNextActivity();
                }
            }

            @Override
            public void onAdShow(AdData adData) {
                ThreadUtils.removeUiThreadTask(mTaskTime);
            }

            @Override
            public void onAdClick(AdData adData) {

            }

            @Override
            public void onAdClose(AdData adData) {
                // After the first ad closes, a cached second ad takes over; otherwise next decides
                // whether to leave now or after onResume.
                if (MidasAdUtils.hasCached("android_jjcy_openscreen_coldshuang")) {
                    showSecondAd();
                } else {
                    next();
                }
            }

            @Override
            public void onReward(AdData adData, boolean isReward) {

            }
        });

        // The preload is issued after the show request, so it can only serve a later hasCached
        // check in the callbacks above.
        if(registerDays > 3){
            MidasAdUtils.preLoadMidasAd("android_jjcy_openscreen_coldshuang");
        }

    }
    private void showSecondAd(){
        // The second ad gets its own five-second timeout on the same mTaskTime runnable.
        ThreadUtils.runOnUiThreadDelay(mTaskTime, 5 * 1000);
        MidasAdUtils.showMidasAd(this, "android_jjcy_openscreen_coldshuang", adContainer, new OnXNAdListener() {
            @Override
            public void onAdLoaded() {
                ThreadUtils.removeUiThreadTask(mTaskTime);
            }

            @Override
            public void onError(String code, String msg) {
                ThreadUtils.removeUiThreadTask(mTaskTime);
                // There is no third slot, so any failure here goes straight on.
                toNextActivity();
            }

            @Override
            public void onAdShow(AdData adData) {
                ThreadUtils.removeUiThreadTask(mTaskTime);
            }

            @Override
            public void onAdClick(AdData adData) {

            }

            @Override
            public void onAdClose(AdData adData) {
                next();
            }

            @Override
            public void onReward(AdData adData, boolean isReward) {

            }
        });
    }

    /**
     * This only leaves while canJump is true; onResume sets the flag and onPause clears it. If the
     * ad closes while the activity is paused, the call just sets canJump, and the following
     * onResume sees it and jumps.
     */
    private void next() {
        if (canJump)
            toNextActivity();
        else
            canJump = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume finds canJump false and only sets it. After an onPause, an onResume
        // jumps only if next ran in between and set the flag.
        if (canJump)
            toNextActivity();
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag while paused makes next defer the jump to the next onResume, for
        // example when another screen covers this one.
        canJump = false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // HOME and BACK are consumed by returning true, so back cannot close the splash; MENU and
        // all other keys go to the default handling.
        switch (keyCode) {

            case KeyEvent.KEYCODE_HOME:

                return true;
            case KeyEvent.KEYCODE_BACK:

                return true;
            case KeyEvent.KEYCODE_MENU:

                break;

        }

        return super.onKeyDown(keyCode, event);

    }

}

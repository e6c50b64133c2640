/*
 * Initializes the app in its main process: onCreate sets up HTTP, the OAID lookup, TalkingData
 * analytics, ads, push, scheme handling and keep-alive, then installs a foreground/background
 * listener and sets the home fragment class. The listener's two callbacks share lastBackTime to
 * decide when the hot-start screen is shown. addActivity and removeALLActivity keep a
 * duplicate-free list of activities that can be finished together.
 */
package com.quatatec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.hinnka.keepalive.KeepAliveListener;
import com.hinnka.keepalive.KeepAliveManager;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.tendcloud.tenddata.TCAgent;
import com.quatatec.chengyu.ChengyuFragment;
import com.quatatec.commoncore.base.BaseApplication;
import com.quatatec.commoncore.utils.ActivityUtils;
import com.quatatec.commoncore.utils.AppUtils;
import com.quatatec.commoncore.utils.ProcessUtils;
import com.quatatec.earnsdk.ads.XNAdsInit;
import com.quatatec.earnsdk.base.ApplicationDelegate;
import com.quatatec.earnsdk.config.AppConfig;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.http.HttpHelper;
import com.quatatec.earnsdk.push.JPushHandler;
import com.quatatec.earnsdk.push.XNSchemeHandler;
import com.quatatec.earnsdk.scheme.SchemeSDK;
import com.quatatec.earnsdk.ui.activity.HotStartActivity;
import com.quatatec.earnsdk.ui.activity.SplashActivity;
import com.quatatec.earnsdk.utils.ChannelUtils;
import com.quatatec.earnsdk.utils.LogUtils;
import com.quatatec.jpush.XNPushSDK;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EarnApplication extends BaseApplication {

    /**
     * Activities added through addActivity, in insertion order; removeALLActivity finishes them
     * all and empties the list.
     */
    private List<Activity> activityList = new ArrayList<>();
    /**
     * Epoch millis of the last counted move to background, or 0 when returning should not trigger
     * a hot start; written by onBackground and reset by onForeground.
     */
    private long lastBackTime;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs in every process of the app, so the SDK setup and listeners below happen
        // only in the main process.
        if (!ProcessUtils.isMainProcess()) {
            return;
        }
        HttpHelper.init();
        initOaid();
        initTalkingData(this, false);
        XNAdsInit.init(this, false);
        XNPushSDK.init(this, false, new JPushHandler());
        SchemeSDK.init(this, false, new XNSchemeHandler());
        initKeepAlive();
        registerAppListener();
        closeAndroid10Dialog();

        // Stores ChengyuFragment as the home fragment class in GlobalInfoHelper.
        GlobalInfoHelper.sHomeFragment = ChengyuFragment.class;
    }

    private void initOaid() {
        // The OAID lookup runs only on API 29 and above; the callback stores the supplier's OAID
        // in ApplicationDelegate and logs it.
        if (Build.VERSION.SDK_INT >= 29) {
            MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    ApplicationDelegate.setOaid(idSupplier.getOAID());
                    Log.i("XNPushReceiver", "oaid:" + idSupplier.getOAID());
                }
            });
        }
    }

    public static void initTalkingData(Context context, boolean isDebug) {
        // isDebug toggles TalkingData logging; the app id comes from AppConfig and the channel
        // from ChannelUtils.
        TCAgent.LOG_ON = isDebug;
        TCAgent.init(context, AppConfig.TC_APP_ID, ChannelUtils.getChannelId());
        TCAgent.setReportUncaughtExceptions(true);
    }

    private void initKeepAlive() {
        // The listener ignores the event and value it receives and only writes a fixed debug log
        // line.
        KeepAliveManager.init(this, new KeepAliveListener() {
            @Override
            public void trackEvent(String event, String value) {
                Log.d("111", "onAliveReport:");
            }
        });
    }

    public void registerAppListener() {
        AppUtils.registerAppStatusChangedListener(new AppUtils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                // 在后台超过5秒后回到前台时展示热启动页
                if (!GlobalInfoHelper.isReviewApk) {
                    // The hot-start screen needs a recorded background time and a gap over 5000
                    // ms: backgrounded at t and foregrounded at t+6000 gives 6000 > 5000 and
                    // starts it, while exactly 5000 does not. Review builds never show it, and
                    // lastBackTime is cleared afterwards so each return needs a fresh background
                    // event.
                    if (lastBackTime != 0 && (System.currentTimeMillis() - lastBackTime > 5000)) {
                        HotStartActivity.start();
                    }
                }
                lastBackTime = 0;
            }

            @Override
            public void onBackground() {
                //根据当前Activity进行判断 如果是开屏或者热启动界面则不进行处理，否则直接保存热启动时间戳
                Activity topActivity = ActivityUtils.getTopActivity();
                // Leaving from the splash, hot-start or either ad delegate screen records 0, so
                // coming back from those never triggers a hot start; any other top activity stamps
                // the current time.
                if (topActivity instanceof SplashActivity || topActivity instanceof HotStartActivity
                        || topActivity instanceof TTDelegateActivity
                        || topActivity instanceof com.bytedance.sdk.openadsdk.activity.base.TTDelegateActivity) {
                    lastBackTime = 0;
                } else {
                    lastBackTime = System.currentTimeMillis();
                }
            }
        });
    }

    public void closeAndroid10Dialog() {
        // Each reflective block has its own catch, so a failure in the first still lets the second
        // run; exceptions are only printed.
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            //获取主线程对象
            Object activityThread = currentActivityThread.invoke(null);
            // Sets the mHiddenApiWarningShown field of the current ActivityThread object to true
            // through reflection.
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addActivity(Activity activity) {
        // contains uses equals, so adding the same activity twice keeps one entry, but the log
        // line is written on every call.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
        LogUtils.logI("addActivity", activity.getLocalClassName());
    }

    /**
     * Finishes every stored activity and empties the list.
     */
    public void removeALLActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

}

/*
 * Sets up app-wide services at startup, but only in the main process. It loads the environment
 * config first, then configures image loading, toast styling, sharing with Umeng analytics, and
 * the XNPlus statistics SDK, in that order. A static OAID holder lets other code store and read a
 * device identifier, though nothing here sets it. The remaining lifecycle callbacks do nothing.
 */
package com.quatatec.earnsdk.base;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.quatatec.commoncore.base.IApplicationDelegate;
import com.quatatec.commoncore.imageloader.ImageLoader;
import com.quatatec.commoncore.imageloader.core.ImageLoaderConfig;
import com.quatatec.commoncore.utils.ProcessUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.config.AppConfig;
import com.quatatec.earnsdk.utils.ChannelUtils;
import com.quatatec.library.MobShareSDK;
import com.quatatec.library.model.ShareConfig;
import com.quatatec.plus.statistic.plus.XNPlusConfigApi;
import com.quatatec.plus.statistic.plus.XNPlusUploadMode;

public class ApplicationDelegate implements IApplicationDelegate {

    /**
     * Static and unsynchronized, so one value is shared by every caller; it stays null until
     * setOaid is called.
     */
    private static String sOaid;





    public static String getOaid() {
        return sOaid;
    }

    public static void setOaid(String oaid) {
        sOaid = oaid;
    }


    @Override
    public void onCreate(Application application) {
        // Android creates the Application once per process, so this guard keeps secondary
        // processes from running the SDK setup again.
        if (ProcessUtils.isMainProcess()) {
            // Runs before the init steps below, which read AppConfig fields.
            AppConfig.obtainEnvironmentConfig();

            ImageLoader.init(ImageLoaderConfig.newBuilder(application).build());

            initToast();

            initWxAndQQParams(application);

            initNiuPlus(application);

        }

    }



    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    private void initToast() {
        ToastUtils.ToastConfig config = new ToastUtils.ToastConfig();
        // Centers toasts with zero x and y offset.
        config.setsGravity(Gravity.CENTER, 0, 0);
        // Toast text goes into the view with id android.R.id.message inside the common_toast_view
        // layout.
        config.setsCustomView(R.layout.common_toast_view, android.R.id.message);
        ToastUtils.init(config);
    }

    private void initWxAndQQParams(Application application) {
        ShareConfig shareConfig = new ShareConfig();
        shareConfig.setWeixin(AppConfig.WEIXIN_ID, AppConfig.WEIXIN_SECRET);
        // The Umeng key is paired with the build channel id, so analytics are tagged per channel.
        shareConfig.setUMeng(AppConfig.UMENG_KEY, ChannelUtils.getChannelId());

        MobShareSDK.init(application,shareConfig);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Umeng also records uncaught crashes.
        MobclickAgent.setCatchUncaughtExceptions(true);
        UMConfigure.setProcessEvent(true);
        // app退到后台30秒后再次进入会生成新的session
        MobclickAgent.setSessionContinueMillis(1000l * 30);
    }

    private void initNiuPlus(Application application) {


        XNPlusConfigApi.getInstance().setDebug(true);
        // The builder chain must end with preInit(application) before init() is called; the
        // channel id is reused as the market name.
        XNPlusConfigApi.getInstance()
                .setUploadUrlMode(XNPlusUploadMode.MODE_RELEASE)
                .setAppId(AppConfig.NIU_APP_ID)
                .setProductName(AppConfig.NIU_PRODUCT_NAME)
                .setMarketName(ChannelUtils.getChannelId())
                .setUserId("")
                .setLatitude("")
                .setLongitude("")
                .setUa("") // 终端UserAgent
                .preInit(application);
        XNPlusConfigApi.getInstance().init();

    }

}

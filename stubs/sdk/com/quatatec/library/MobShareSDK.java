// Stand-in for the maker's share/sign-in SDK (UMeng share + WeChat sign-in; not served by any registry):
// keeps the config, asks the package manager for WeChat, and signs in with an identity kept per install
// (or cancels / fails as the setting mob.login says).
package com.quatatec.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.quatatec.library.listener.OnMobLoginListener;
import com.quatatec.library.model.MobLoginInfo;
import com.quatatec.library.model.PlatformType;
import com.quatatec.library.model.ShareConfig;

import java.util.UUID;

public class MobShareSDK {
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static ShareConfig sConfig;

    public static void init(Application application, ShareConfig config) {
        sConfig = config;
    }

    public static boolean isInstall(Activity activity, PlatformType type) {
        try {
            activity.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void login(Activity activity, PlatformType type, OnMobLoginListener listener) {
        listener.onStart(type);
        // the user's answer in WeChat: -Dmob.login=cancel or error plays a cancelled or failed sign-in
        String answer = System.getProperty("mob.login", "ok");
        Handler main = new Handler(Looper.getMainLooper());
        if (!answer.equals("ok")) {
            main.post(() -> {
                if (answer.equals("cancel")) listener.onCancel(type, 0);
                else listener.onError(type, 0, new IllegalStateException("sign-in failed"));
            });
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("mob_share", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).apply();
        }
        MobLoginInfo info = new MobLoginInfo();
        info.unionid = "union_" + uid;
        info.openid = "open_" + uid;
        info.name = "微信用户" + uid.substring(0, 4);
        info.iconUrl = "";
        main.post(() -> listener.onComplete(type, 0, info));
    }
}

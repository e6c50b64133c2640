/*
 * Forwards each statistics call to Umeng's MobclickAgent and then to XNPlusConfigApi, so both
 * receive the same calls. A null event, an empty page code or a missing user id stops the call
 * before either receives anything. Permission results go to Umeng as an event named "permission_"
 * plus the lower-cased type name, labelled "granted" or "denied".
 */
package com.quatatec.earnsdk.statistics;

import android.text.TextUtils;

import com.quatatec.commoncore.utils.ContextUtils;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.plus.statistic.plus.XNPlusConfigApi;
import com.quatatec.plus.statistic.utils.XNPermissionType;
import com.umeng.analytics.MobclickAgent;

/**
 * Sends statistics to Umeng and to the maker's statistics SDK (XNPlus). Empty codes are dropped.
 */
public class MobStatisticsUtils {

    public static void onEvent(NormalStatisticsEvent event) {
        // Only a null event is dropped; an event with an empty code is still sent to both.
        if (event == null) {
            return;
        }
        MobclickAgent.onEvent(ContextUtils.getContext(), event.getEventCode());
        XNPlusConfigApi.getInstance().onEvent(event.getEventCode());
    }

    public static void onPageStart(String eventCode) {
        if (TextUtils.isEmpty(eventCode)) {
            return;
        }
        MobclickAgent.onPageStart(eventCode);
        XNPlusConfigApi.getInstance().onPageStart(eventCode);
    }

    public static void onPageEnd(String eventCode) {
        if (TextUtils.isEmpty(eventCode)) {
            return;
        }
        MobclickAgent.onPageEnd(eventCode);
        XNPlusConfigApi.getInstance().onPageEnd(eventCode);
    }

    /**
     * Reports the stored user as signed in; nothing without a user id.
     */
    public static void loginEvent() {
        // The user id comes from LoginHelper's stored login, so this reports nothing before a
        // login has been saved.
        String userId = LoginHelper.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        MobclickAgent.onProfileSignIn(userId);
        XNPlusConfigApi.getInstance().onLogin(userId);
    }

    public static void onGrand(XNPermissionType type, boolean granted) {
        // type must not be null, because type.name() is called before anything is sent. The label
        // is exactly "granted" or "denied", following the flag.
        MobclickAgent.onEvent(ContextUtils.getContext(), "permission_" + type.name().toLowerCase(), granted ? "granted" : "denied");
        XNPlusConfigApi.getInstance().onPermission(type, granted);
    }
}

package com.quatatec.jpush;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

/**
 * Push setup. XNPushReceiver hands the push service's events to the callback given here.
 */
public class XNPushSDK {
    static XNPushCallback sCallback;

    public static void init(Application application, boolean debug, XNPushCallback callback) {
        sCallback = callback;
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(application);
    }
}

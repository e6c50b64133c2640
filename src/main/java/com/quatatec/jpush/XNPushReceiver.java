/*
 * Each of the four push callbacks forwards its context and message, or the registration id, to the
 * matching method of XNPushSDK.sCallback, which XNPushSDK.init sets. Events that arrive while that
 * callback is null, such as before init, are dropped rather than queued. The receiver keeps no
 * state of its own.
 */
package com.quatatec.jpush;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Forwards push events to the callback given to XNPushSDK.init.
 */
public class XNPushReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage message) {
        if (XNPushSDK.sCallback != null) {
            XNPushSDK.sCallback.handleCustomMessage(context, message);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        if (XNPushSDK.sCallback != null) {
            XNPushSDK.sCallback.handleReceiveNotification(context, message);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        if (XNPushSDK.sCallback != null) {
            XNPushSDK.sCallback.handleClickNotification(context, message);
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        if (XNPushSDK.sCallback != null) {
            XNPushSDK.sCallback.onRegisterSuccess(context, registrationId);
        }
    }
}

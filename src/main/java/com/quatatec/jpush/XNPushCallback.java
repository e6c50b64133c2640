/*
 * Receives push events for the app: a notification's arrival and its click, custom messages, and
 * the registration id. Each method also gets the Android Context the event arrived with.
 */
package com.quatatec.jpush;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public interface XNPushCallback {
    //通知到达
    void handleReceiveNotification(Context context, NotificationMessage message);

    //自定义消息
    void handleCustomMessage(Context context, CustomMessage message);

    //通知被点击
    void handleClickNotification(Context context, NotificationMessage message);

    //注册成功
    void onRegisterSuccess(Context context, String registerId);
}

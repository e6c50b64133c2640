/*
 * Receives push callbacks through XNPushCallback and turns them into app actions. A custom message
 * is shown as a high-importance, ongoing notification that opens MainActivity. When the user taps
 * a notification, its extras JSON is parsed into a SchemeEntity and handed to SchemeSDK for
 * routing. When a notification arrives whose extras carry the function "chat", event code 10005 is
 * posted on the event bus. Parse and routing exceptions are caught and printed, so a malformed
 * payload is dropped without escaping the callback.
 */
package com.quatatec.earnsdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

import com.quatatec.commoncore.event.EventBusUtils;
import com.quatatec.commoncore.event.EventMessage;
import com.quatatec.commoncore.utils.GsonUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.scheme.SchemeSDK;
import com.quatatec.earnsdk.scheme.config.SchemeEntity;
import com.quatatec.earnsdk.ui.activity.MainActivity;
import com.quatatec.jpush.XNPushCallback;
import com.quatatec.unitionadbase.utils.BuriedCommonUtils;

public class JPushHandler implements XNPushCallback {

    /**
     * Registration success is accepted here, but the ID is neither stored nor forwarded.
     */
    @Override
    public void onRegisterSuccess(Context context, String registrationId) {
    }

    /**
     * Requires API 26 because showNotification creates a NotificationChannel. The message body
     * becomes the notification text and the title is passed as an empty string.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void handleCustomMessage(Context context, CustomMessage message) {
        showNotification(context, message.message, "");
    }

    @Override
    public void handleClickNotification(Context context, NotificationMessage notificationMessage) {
        // Only the extras JSON is read; a tap on a notification without extras is ignored.
        String content = notificationMessage.notificationExtras;
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            // A Gson failure or an exception thrown while routing falls into the catch below.
            SchemeEntity pushEntity = GsonUtils.fromJson(content, SchemeEntity.class);
            SchemeSDK.parsePushMessage(context, pushEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleReceiveNotification(Context context, NotificationMessage notificationMessage) {
        String content = notificationMessage.notificationExtras;
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            Log.i("123", "content:" + content);
            SchemeEntity pushEntity = GsonUtils.fromJson(content, SchemeEntity.class);
            String function = pushEntity.function;
            // Putting the constant first keeps a missing function field from throwing; any other
            // function value is ignored.
            if ("chat".equals(function)) {
                // Listeners registered for code 10005 receive this message, which carries no
                // payload.
                EventBusUtils.post(new EventMessage<>(10005));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showNotification(Context context, String content, String title) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK with
        // it relaunches MainActivity in a fresh task, dropping the existing back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and the fixed
        // request code 0 makes each notification reuse the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 必须设置channelID，否者无法显示
        NotificationChannel notificationChannel = new NotificationChannel("notification_channel_ID", "notification_channel_NAME", NotificationManager.IMPORTANCE_HIGH);
        // This runs on every message without harm: re-creating an existing channel ID keeps the
        // user's importance setting for it.
        notificationManager.createNotificationChannel(notificationChannel);

        // The custom RemoteViews replaces the standard layout. setOngoing and FLAG_NO_CLEAR keep
        // the user from swiping the notification away, and setAutoCancel(false) leaves it showing
        // after a tap.
        Notification notification = new NotificationCompat.Builder(context, notificationChannel.getId())
                .setSmallIcon(R.mipmap.applogo)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setCustomContentView(getContentView(title, content))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setAutoCancel(false)
                .setChannelId(notificationChannel.getId())
                .build();
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // The fixed ID 0 makes each new custom message replace the previous notification instead
        // of stacking.
        notificationManager.notify(0, notification);
    }

    /**
     * Only text is bound, into tvContent. The package name passed to RemoteViews must be the
     * package that holds R.layout.remote_view, or the layout cannot be inflated.
     */
    private RemoteViews getContentView(String title, String text) {
        RemoteViews views = new RemoteViews(BuriedCommonUtils.getPackageName(), R.layout.remote_view);
        views.setTextViewText(R.id.tvContent, text);
        return views;
    }
}

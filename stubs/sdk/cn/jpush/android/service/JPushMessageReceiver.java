// Stand-in for the JPush client (not served by any registry): turns the push service's broadcast (action RECEIVE_MESSAGE, extra "kind") into callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** "message" (extra "message"), "arrived" / "opened" (extra "extras", JSON), "register" (extra "registration_id"). */
    public static final String EXTRA_KIND = "kind";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction()) || intent.getStringExtra(EXTRA_KIND) == null) {
            return;
        }
        NotificationMessage notification = new NotificationMessage();
        notification.notificationExtras = intent.getStringExtra("extras");
        // This stub dispatches only four callbacks, chosen by the "kind" extra, and drops any
        // other kind; the JPush receiver also reports dismissed notifications, connection changes
        // and tag or alias results.
        switch (intent.getStringExtra(EXTRA_KIND)) {
            case "message":
                CustomMessage message = new CustomMessage();
                message.message = intent.getStringExtra("message");
                onMessage(context, message);
                break;
            case "arrived":
                onNotifyMessageArrived(context, notification);
                break;
            case "opened":
                onNotifyMessageOpened(context, notification);
                break;
            case "register":
                onRegister(context, intent.getStringExtra("registration_id"));
                break;
        }
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }
}

// Stand-in for the JPush client (not served by any registry): a push notification; notificationExtras is its extras as JSON.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}

// Stand-in for the JPush client (not served by any registry): a custom (in-app) push message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}

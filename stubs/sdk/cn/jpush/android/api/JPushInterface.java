// Stand-in for the JPush client (not served by any registry): no push service is contacted; events arrive as broadcasts to JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}

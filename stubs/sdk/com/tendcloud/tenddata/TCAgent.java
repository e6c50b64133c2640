// Stand-in for the TalkingData App Analytics SDK (not served by any registry): keeps the init values, sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON;
    static String sAppId, sChannel;
    static boolean sReportCrashes;

    public static void init(Context context, String appId, String channel) {
        sAppId = appId;
        sChannel = channel;
        if (LOG_ON) Log.d("TCAgent", "init " + appId + " channel " + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        sReportCrashes = report;
    }
}

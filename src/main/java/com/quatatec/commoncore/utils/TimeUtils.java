package com.quatatec.commoncore.utils;

import android.text.format.DateUtils;

public class TimeUtils {

    public static boolean isToday(long millis) {
        return DateUtils.isToday(millis);
    }
}

package com.quatatec.unitionadbase.utils;

import com.quatatec.commoncore.utils.ContextUtils;

public class BuriedCommonUtils {

    /**
     * The app's package, which owns the app's resources (e.g. the layout of a RemoteViews).
     */
    public static String getPackageName() {
        return ContextUtils.getContext().getPackageName();
    }
}

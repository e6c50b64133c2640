package com.quatatec.earnsdk.config;

/** H5 page addresses, set by AppConfig.obtainEnvironmentConfig(). */
public class CommConstants {
    public static String WALLET_URL;
    public static String TASK_LIST_URL;
    public static String YAO_JIANG_URL;
}

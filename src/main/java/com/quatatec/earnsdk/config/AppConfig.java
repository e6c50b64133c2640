package com.quatatec.earnsdk.config;

/**
 * Environment settings. The servers run on this machine; system properties "earn.api" and
 * "earn.ad" point the app at other ports.
 */
public class AppConfig {
    public static String BASE_URL;
    public static String AD_URL;
    public static String TC_APP_ID = "earn_tc_local";
    public static String WEIXIN_ID = "wx_earn_local";
    public static String WEIXIN_SECRET = "earn_local_secret";
    public static String UMENG_KEY = "earn_umeng_local";
    public static String NIU_APP_ID = "earn_niu_local";
    public static String NIU_PRODUCT_NAME = "wzcy";

    public static void obtainEnvironmentConfig() {
        BASE_URL = System.getProperty("earn.api", "http://127.0.0.1:8790/");
        AD_URL = System.getProperty("earn.ad", "http://127.0.0.1:8791/");
        CommConstants.WALLET_URL = BASE_URL + "h5/wallet.html";
        CommConstants.TASK_LIST_URL = BASE_URL + "h5/task.html";
        CommConstants.YAO_JIANG_URL = BASE_URL + "h5/lottery.html";
    }
}

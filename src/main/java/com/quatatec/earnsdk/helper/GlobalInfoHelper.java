/*
 * Static fields shared across the app, mostly written by HttpApi after responses and read through
 * the getters. Every feature and ad getter goes through on(), so isReviewApk, set from the same
 * switch response, forces each of them to false. Until getAppSwitch succeeds, switchInfo is a
 * default SwitchInfo with every flag false.
 */
package com.quatatec.earnsdk.helper;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.earnsdk.entity.SwitchInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** App-wide state filled by HttpApi: switches, balances, notices, ad kinds. */
public class GlobalInfoHelper {
    /**
     * Set by HttpApi.getAppSwitch from switchInfo.review.
     */
    public static boolean isReviewApk;
    public static Class<? extends Fragment> sHomeFragment;
    public static int sHasReceiveRed;
    public static SwitchInfo switchInfo = new SwitchInfo();
    /**
     * currentGold, currentTicket and sMoney are replaced together by HttpApi.account. sMoney keeps
     * "0.00元" until a response carries money.
     */
    public static int currentGold;
    public static int currentTicket;
    public static String sMoney = "0.00元";
    /**
     * Stays null until getNotifyInfo succeeds, so getMainNoticeNew can return null.
     */
    public static List<String> sNotices;
    /** ad position -> "splash", "banner", "insert", "fullscreen" or "reward" */
    public static Map<String, String> sAdConfigs = new HashMap<>();

    // A review build shows no money features.
    private static boolean on(boolean flag) {
        // Example: if taskSwitch is true and isReviewApk is true, the result is false; only true
        // and false gives true.
        return flag && !isReviewApk;
    }

    public static boolean getTaskSwitch() {
        return on(switchInfo.taskSwitch);
    }

    public static boolean getSignSwitch() {
        return on(switchInfo.signSwitch);
    }

    public static boolean getPanSwitch() {
        return on(switchInfo.panSwitch);
    }

    public static boolean getJiangSwitch() {
        return on(switchInfo.jiangSwitch);
    }

    public static boolean getBubbleSwitch() {
        return on(switchInfo.bubbleSwitch);
    }

    public static boolean getRedSwitch() {
        return on(switchInfo.redSwitch);
    }

    public static boolean getHongbaoSwitch() {
        return on(switchInfo.hongbaoSwitch);
    }

    public static boolean canShowBottomAd() {
        return on(switchInfo.bottomAd);
    }

    public static boolean canShowInsertAd() {
        return on(switchInfo.insertAd);
    }

    public static String getAllMoney() {
        return sMoney;
    }

    public static List<String> getMainNoticeNew() {
        return sNotices;
    }

    /** Kind of an ad position: from memory, else from the copy in SPUtils, else null. */
    public static String getAdKind(String position) {
        // The saved copy is reloaded only while the memory map is empty, for example in a new
        // process before requestAdConfigs has answered.
        if (sAdConfigs.isEmpty()) {
            try {
                Map<String, String> saved = new Gson().fromJson(SPUtils.get("sp_ad_configs", ""),
                        TypeToken.getParameterized(Map.class, String.class, String.class).getType());
                // A null parse result or a parse exception leaves the current map unchanged.
                if (saved != null) sAdConfigs = saved;
            } catch (Exception ignored) {
            }
        }
        // Returns null for any position missing from the map.
        return sAdConfigs.get(position);
    }
}

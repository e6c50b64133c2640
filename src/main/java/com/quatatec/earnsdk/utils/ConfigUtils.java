/*
 * Fetches remote app configuration and builds the list of bottom tabs. requestAppConfig chains two
 * requests: the app switch first, then tab info, which is saved in SPUtils under KEY_TAB.
 * getTabInfo builds its result from four built-in tabs, not from that saved list. It then drops
 * each tab whose GlobalInfoHelper switch is off.
 */
package com.quatatec.earnsdk.utils;

import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.earnsdk.entity.BottomTabInfo;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.http.HttpApi;

import java.util.ArrayList;
import java.util.List;

public class ConfigUtils {

    private static final String KEY_TAB = "KEY_CONFIG_TAB";

    private static final String IDOL_HEAD = "IDOL_HEAD";

    /**
     * Tab info is requested only after the switch request succeeds, and the switch's Boolean
     * result is ignored. If the switch request fails, callback gets the failure.
     */
    public static void requestAppConfig(ApiCallback<Void> callback) {
        HttpApi.getAppSwitch(new ApiCallback<Boolean>() {
            @Override
            public void onFailure(ApiException e, String errorCode, String errorMessage) {
                // A switch failure reaches callback with its own exception, code and message, and
                // the tab request is never sent.
                if (callback != null) {
                    callback.onFailure(e, errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                HttpApi.getTabInfo(new ApiCallback<List<BottomTabInfo>>() {
                    @Override
                    public void onFailure(ApiException e, String errorCode, String errorMessage) {
                        // A tab-info failure is still reported as success with a null result, and
                        // nothing new is saved, so KEY_TAB keeps any earlier value.
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onSuccess(List<BottomTabInfo> list) {
                        // The received list is saved before callback runs, so a caller reading
                        // KEY_TAB in onSuccess sees it.
                        SPUtils.put(KEY_TAB, list);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    //app的切换
    public static List<BottomTabInfo> getTabInfo() {
        // A new list is built on every call, so removals in filterTabList never affect other
        // callers.
        List<BottomTabInfo> infos = getDefaultTabList();
        filterTabList(infos);
        return infos;
    }

    //默认值兜底
    private static ArrayList<BottomTabInfo> getDefaultTabList() {
        ArrayList<BottomTabInfo> list = new ArrayList<>();
        list.add(new BottomTabInfo("1", "领劵中心", "领劵中心"));
        list.add(new BottomTabInfo("2", "签到", "签到"));
        list.add(new BottomTabInfo("3", "大转盘", "大转盘"));
        list.add(new BottomTabInfo("4", "摇奖", "摇奖"));
        return list;
    }

    //根据app的主动切换动态过滤需要展示的tab
    private static void filterTabList(List<BottomTabInfo> list) {
        BottomTabInfo tabInfo;
        // Walking from the end keeps indices valid while removing: removing index 3 does not shift
        // indices 0 to 2, which are still to be visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            tabInfo = list.get(i);
            // Tabs with ids outside 1 to 4 are always kept. For example, with only the sign switch
            // off, the result holds tabs 1, 3 and 4.
            if (tabInfo.iconId.equals("1")) {
                if (!GlobalInfoHelper.getTaskSwitch()) {
                    list.remove(i);
                }
            } else if (tabInfo.iconId.equals("2")) {
                if (!GlobalInfoHelper.getSignSwitch()) {
                    list.remove(i);
                }
            } else if (tabInfo.iconId.equals("3")) {
                if (!GlobalInfoHelper.getPanSwitch()) {
                    list.remove(i);
                }
            } else if (tabInfo.iconId.equals("4")) {
                if (!GlobalInfoHelper.getJiangSwitch()) {
                    list.remove(i);
                }
            }
        }
    }

    private static List<BottomTabInfo> getBottomTabList() {
        // Returns whatever requestAppConfig saved under KEY_TAB, cast to a list without checking
        // its type.
        return (List<BottomTabInfo>) SPUtils.get(KEY_TAB);
    }
}

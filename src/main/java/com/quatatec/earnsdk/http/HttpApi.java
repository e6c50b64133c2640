/*
 * Each endpoint is a static method that posts a relative path through HttpHelper, passing the
 * response type, a callback and optional name and value arguments. Calls that change balances pass
 * their callback through reward or user, which copy gold, ticket and money into GlobalInfoHelper
 * before the caller's onSuccess runs. The switch, notice and ad-config calls also write
 * GlobalInfoHelper. queryAppVersion uses its own callback to compare versions and offer an update
 * dialog.
 */
package com.quatatec.earnsdk.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quatatec.commoncore.event.EventBusUtils;
import com.quatatec.commoncore.event.EventMessage;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.entity.BannerInfo;
import com.quatatec.earnsdk.entity.BottomTabInfo;
import com.quatatec.earnsdk.entity.BubbleInfo;
import com.quatatec.earnsdk.entity.ChengyuInfo;
import com.quatatec.earnsdk.entity.HongbaoInfo;
import com.quatatec.earnsdk.entity.LoginInfo;
import com.quatatec.earnsdk.entity.RewardInfo;
import com.quatatec.earnsdk.entity.SignInfo;
import com.quatatec.earnsdk.entity.SwitchInfo;
import com.quatatec.earnsdk.entity.TaskInfo;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.earnsdk.listener.OnUpdateListener;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/** The game server's API. Callbacks may be null and run on the main thread. */
public class HttpApi {

    /**
     * Small function type for wrap, so each conversion can be written as a lambda.
     */
    private interface Fn<S, T> {
        T apply(S s);
    }

    /** Runs fn (side effects, conversion) on the data before the caller's callback. */
    private static <S, T> ApiCallback<S> wrap(ApiCallback<T> callback, Fn<S, T> fn) {
        return new ApiCallback<S>() {
            @Override
            public void onSuccess(S data) {
                // With null data, fn is skipped, so no side effect runs and the callback gets
                // null. For example, getAppSwitch then reports null instead of true.
                T result = data == null ? null : fn.apply(data);
                // fn has already run even when callback is null, which is why requestAdConfigs can
                // pass null and still store the configs.
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
                if (callback != null) callback.onFailure(e, code, msg);
            }
        };
    }

    private static Type listOf(Class<?> c) {
        // Builds a List<c> Type so the element class is known when the response is parsed.
        return TypeToken.getParameterized(List.class, c).getType();
    }

    private static void account(int gold, int ticket, String money) {
        // Example: with stored gold 100 and ticket 2, a response of 120 and 2 sets changed to true
        // and posts the event. Identical values post nothing, though money is still copied.
        boolean changed = gold != GlobalInfoHelper.currentGold || ticket != GlobalInfoHelper.currentTicket;
        GlobalInfoHelper.currentGold = gold;
        GlobalInfoHelper.currentTicket = ticket;
        // A null money keeps the previous text.
        if (money != null) GlobalInfoHelper.sMoney = money;
        // The event is posted after the fields are written, so its listeners read the new
        // balances.
        if (changed) EventBusUtils.post(new EventMessage<>(10003));
    }

    /** Rewards carry the new balances. */
    private static ApiCallback<RewardInfo> reward(ApiCallback<RewardInfo> callback) {
        // The same RewardInfo is passed on, so the caller sees the response unchanged.
        return wrap(callback, r -> {
            account(r.currentGold, r.currentTicket, r.money);
            return r;
        });
    }

    /** Stores the user, balances and register days. */
    private static ApiCallback<LoginInfo> user(ApiCallback<LoginInfo> callback) {
        return wrap(callback, u -> {
            // The user is saved first and the balances last, so the event posted by account comes
            // after the user is stored.
            LoginHelper.saveUserInfo(u);
            SPUtils.put("sp_register_days", u.registerDays);
            account(u.gold, u.tickets, u.money);
            return u;
        });
    }

    public static void getAppSwitch(ApiCallback<Boolean> callback) {
        HttpHelper.post("api/app/switch", SwitchInfo.class, HttpApi.<SwitchInfo, Boolean>wrap(callback, s -> {
            // The callback gets true instead of the switches, so callers read them from
            // GlobalInfoHelper.
            GlobalInfoHelper.switchInfo = s;
            GlobalInfoHelper.isReviewApk = s.review;
            return true;
        }));
    }

    public static void getTabInfo(ApiCallback<List<BottomTabInfo>> callback) {
        HttpHelper.post("api/app/tabs", listOf(BottomTabInfo.class), callback);
    }

    public static void getWithdrawIsOpen() {
        // With no callback, nothing here uses the answer.
        HttpHelper.post("api/app/withdrawOpen", Boolean.class, null);
    }

    public static void requestAdConfigs() {
        HttpHelper.post("api/ad/configs", TypeToken.getParameterized(Map.class, String.class, String.class).getType(),
                HttpApi.<Map<String, String>, Map<String, String>>wrap(null, m -> {
                    // Both the memory map and the SPUtils copy are updated; getAdKind falls back
                    // to the saved JSON when the map is empty.
                    GlobalInfoHelper.sAdConfigs = m;
                    SPUtils.put("sp_ad_configs", new Gson().toJson(m));
                    return m;
                }));
    }

    /** Notices for the home scrolling bar. */
    public static void getNotifyInfo(ApiCallback<List<String>> callback) {
        // The assignment returns l, so the callback gets the same list that was stored.
        HttpHelper.post("api/notice/list", listOf(String.class), HttpApi.<List<String>, List<String>>wrap(callback, l -> GlobalInfoHelper.sNotices = l));
    }

    public static void getBannerList(String type, ApiCallback<List<BannerInfo>> callback) {
        // type is sent unchanged as the "type" argument.
        HttpHelper.post("api/banner/list", listOf(BannerInfo.class), callback, "type", type);
    }

    /** Device login. */
    public static void login(ApiCallback<LoginInfo> callback) {
        HttpHelper.post("api/user/login", LoginInfo.class, user(callback));
    }

    public static void getUserInfo(ApiCallback<LoginInfo> callback) {
        HttpHelper.post("api/user/info", LoginInfo.class, user(callback));
    }

    public static void bindWX(String unionid, String openid, String name, String iconUrl, ApiCallback<LoginInfo> callback) {
        // The four WeChat values are sent as name and value pairs, and the returned user is then
        // stored like a login.
        HttpHelper.post("api/user/bindWX", LoginInfo.class, user(callback),
                "unionid", unionid, "openid", openid, "name", name, "iconUrl", iconUrl);
    }

    /** isOver: 1 next question, 2 revived after a wrong answer, 3 skipped after a wrong answer. */
    public static void getChengyuInfo(int isOver, ApiCallback<ChengyuInfo> callback) {
        HttpHelper.post("api/idiom/get", ChengyuInfo.class, callback, "isOver", isOver);
    }

    public static void saveChengyuInfo(int isOver, int idiomId, String answer, ApiCallback<RewardInfo> callback) {
        // The callback is used as given, so this response does not update the GlobalInfoHelper
        // balances.
        HttpHelper.post("api/idiom/answer", RewardInfo.class, callback, "isOver", isOver, "idiomId", idiomId, "answer", answer);
    }

    /** type 6: level reward after the video, 8: revive video. */
    public static void getVideoReward(int type, ApiCallback<RewardInfo> callback) {
        // Passes through reward, so the new balances are stored before the callback runs.
        HttpHelper.post("api/reward/video", RewardInfo.class, reward(callback), "type", type);
    }

    public static void getDoubleReward(int prizeType, int prizeNum, int source, String sourceId, ApiCallback<RewardInfo> callback) {
        // The original prize and its source are sent back so the server can identify which reward
        // to double.
        HttpHelper.post("api/reward/double", RewardInfo.class, reward(callback),
                "prizeType", prizeType, "prizeNum", prizeNum, "source", source, "sourceId", sourceId);
    }

    public static void getBubbleList(ApiCallback<List<BubbleInfo>> callback) {
        HttpHelper.post("api/bubble/list", listOf(BubbleInfo.class), callback);
    }

    public static void rewardBubbleGold(int bubbleConfigId, ApiCallback<RewardInfo> callback) {
        HttpHelper.post("api/bubble/reward", RewardInfo.class, reward(callback), "bubbleConfigId", bubbleConfigId);
    }

    /** 1 when the new-user red packet was already taken. */
    public static void getReceiveNewRed(ApiCallback<Integer> callback) {
        // The raw Integer is passed through and nothing is stored.
        HttpHelper.post("api/red/new", Integer.class, callback);
    }

    /** Withdraws the new-user red packet (needs WeChat). */
    public static void redWithdraw(ApiCallback<Boolean> callback) {
        HttpHelper.post("api/red/withdraw", Boolean.class, callback);
    }

    public static void getRedList(ApiCallback<List<HongbaoInfo>> callback) {
        HttpHelper.post("api/red/list", listOf(HongbaoInfo.class), callback);
    }

    public static void openRed(int id, ApiCallback<RewardInfo> callback) {
        HttpHelper.post("api/red/open", RewardInfo.class, reward(callback), "id", id);
    }

    public static void getPanCount(ApiCallback<Integer> callback) {
        HttpHelper.post("api/pan/count", Integer.class, callback);
    }

    /** One wheel spin. */
    public static void startPan(ApiCallback<RewardInfo> callback) {
        HttpHelper.post("api/pan/start", RewardInfo.class, reward(callback));
    }

    public static void getTaskInfo(ApiCallback<TaskInfo> callback) {
        HttpHelper.post("api/task/info", TaskInfo.class, callback);
    }

    public static void getTaskReward(int taskId, ApiCallback<RewardInfo> callback) {
        HttpHelper.post("api/task/reward", RewardInfo.class, reward(callback), "taskId", taskId);
    }

    public static void getSignInfo(ApiCallback<SignInfo> callback) {
        HttpHelper.post("api/sign/info", SignInfo.class, callback);
    }

    /** type 1: today, 2: make-up of a missed day. */
    public static void signIn(int type, ApiCallback<RewardInfo> callback) {
        HttpHelper.post("api/sign/in", RewardInfo.class, reward(callback), "type", type);
    }

    /** Compares the server's versionCode with the app's; offers the download when newer. */
    public static void queryAppVersion(Activity activity, boolean showTip, OnUpdateListener listener) {
        // Uses its own callback instead of wrap, so null data also reaches onSuccess; there v.get
        // throws inside the try and hasUpdate stays false.
        HttpHelper.post("api/app/version", JsonObject.class, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject v) {
                boolean hasUpdate = false;
                try {
                    // Example: a server versionCode of 12 against an installed 11 gives true. Any
                    // failure reading the field or the package info leaves it false.
                    hasUpdate = v.get("versionCode").getAsInt() > activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    Log.w("HttpApi", "version", e);
                }
                // No dialog is shown on a finishing activity, but the listener below still gets
                // true.
                if (hasUpdate && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("发现新版本 " + v.get("versionName").getAsString())
                            .setMessage(v.get("desc").getAsString())
                            .setNegativeButton("以后再说", null)
                            .setPositiveButton("立即更新", (d, w) -> {
                                try {
                                    // The download url opens through ACTION_VIEW; if no app can
                                    // handle it, a toast is shown instead.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(v.get("url").getAsString())));
                                } catch (Exception e) {
                                    ToastUtils.showShort("无法打开下载地址");
                                }
                            }).show();
                } else if (!hasUpdate && showTip) {
                    // The up-to-date toast appears only when the caller asked for it with showTip.
                    ToastUtils.showShort("已是最新版本");
                }
                // The listener gets the result whether or not the dialog was shown.
                if (listener != null) listener.onResult(hasUpdate);
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
                // A failed request reports false and shows no toast, even when showTip is set.
                if (listener != null) listener.onResult(false);
            }
        });
    }
}

/*
 * Manages the signed-in user of the SDK: starts a WeChat sign-in through MobShareSDK, sends the
 * returned platform identity to the server with HttpApi.bindWX, and keeps a LoginInfo both in a
 * static cache and as JSON stored through SPUtils. Every getter reads through getUserInfo, which
 * loads the cache from storage once and then serves it from memory. saveUserInfo and
 * clearLoginInfo update the cache and the storage together. Login state is judged only by whether
 * the cached token is non-empty, and a separate first-login flag is kept under its own key.
 */
package com.quatatec.earnsdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.NetworkUtils;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.entity.LoginInfo;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnLoginListener;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.NormalStatisticsEvent;
import com.quatatec.library.MobShareSDK;
import com.quatatec.library.listener.OnMobLoginListener;
import com.quatatec.library.model.MobLoginInfo;
import com.quatatec.library.model.PlatformType;

public class LoginHelper {

    /**
     * Process-wide cache of the current user; null means not yet loaded or just cleared, and
     * getUserInfo refills it on the next read.
     */
    private static LoginInfo sLoginInfo;
    private static String sToken;
    /**
     * Flag key read by isFirstLogin, which defaults to true until saveFirstLogin writes false.
     */
    public static final String FIRST_LOGIN = "earn_first_login";
    /**
     * Key under which the JSON form of LoginInfo is stored.
     */
    public static final String LOGIN_INFO = "earn_login_info";

    /**
     * 判断是否登录
     */
    public static boolean checkLogin() {
        // Passes only when the cached LoginInfo holds a non-empty token.
        if (isLogin()) {
            return true;
        }
        showLoginDialog();
        return false;
    }

    /**
     * Checks run in order: WeChat installed, then network connected. A failing check shows a
     * toast, passes the same message to the listener and returns, so neither the click event nor
     * the login starts.
     */
    public static void loginWX(Activity activity, final OnLoginListener onLoginListener) {

        if (!MobShareSDK.isInstall(activity, PlatformType.WEIXIN)) {
            ToastUtils.showShort("微信未安装，请先安装");
            if (null != onLoginListener) {
                onLoginListener.onFailed("微信未安装，请先安装");
            }
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("网络未连接，稍后重试");
            if (null != onLoginListener) {
                onLoginListener.onFailed("网络未连接，稍后重试");
            }
            return;
        }
        MobStatisticsUtils.onEvent(NormalStatisticsEvent.own_weixin_click);
        loginThird(activity, PlatformType.WEIXIN, onLoginListener);
    }

    /**
     * Each platform outcome is reported to the listener when it is non-null; a cancel or platform
     * error arrives as onFailed with the text "onCancel" or "onError".
     */
    public static void loginThird(Activity activity, PlatformType platformType, final OnLoginListener onLoginListener) {
        MobStatisticsUtils.onEvent(NormalStatisticsEvent.weixin_login_start);
        MobShareSDK.login(activity, platformType, new OnMobLoginListener() {
            @Override
            public void onStart(PlatformType platformType) {

            }

            @Override
            public void onComplete(PlatformType platformType, int action, MobLoginInfo mobLoginInfo) {
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.weixin_login_success);
                // The server returns a LoginInfo, which goes only to the listener, tagged "WX";
                // the cache and storage change only when saveUserInfo is called with it.
                HttpApi.bindWX(mobLoginInfo.unionid, mobLoginInfo.openid, mobLoginInfo.name, mobLoginInfo.iconUrl, new ApiCallback<LoginInfo>() {
                    @Override
                    public void onFailure(ApiException e, String code, String msg) {
                        ToastUtils.showShort("微信登录失败");
                        if (null != onLoginListener) {
                            onLoginListener.onFailed("微信登录失败");
                        }
                    }

                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        if (null != onLoginListener) {
                            onLoginListener.onSuccess(loginInfo, "WX");
                        }
                    }
                });
            }

            @Override
            public void onError(PlatformType platformType, int action, Throwable throwable) {
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.weixin_login_failed);
                if (null != onLoginListener) {
                    onLoginListener.onFailed("onError");
                }
            }

            @Override
            public void onCancel(PlatformType platformType, int action) {
                MobStatisticsUtils.onEvent(NormalStatisticsEvent.weixin_login_cancel);
                if (null != onLoginListener) {
                    onLoginListener.onFailed("onCancel");
                }
            }
        });
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(LoginInfo loginInfo) {
        // A null argument is ignored, so the current cached user stays in place.
        if (null == loginInfo) return;
        sLoginInfo = loginInfo;
        // Persisting the JSON lets getUserInfo rebuild the same user after the static cache is
        // lost.
        SPUtils.put(LOGIN_INFO, new Gson().toJson(loginInfo));
    }

    /**
     * 清除用户信息
     */
    public static void clearLoginInfo() {
        // Resetting the cache makes the next getUserInfo read storage again instead of returning
        // the old user.
        sLoginInfo = null;
        sToken = null;
        SPUtils.delete(LOGIN_INFO);
    }

    public static String getNickName() {
        LoginInfo userInfo = getUserInfo();
        return null != userInfo ? userInfo.nickname : "";
    }

    public static String getPhoto() {
        LoginInfo userInfo = getUserInfo();

        // A missing avatar comes back as "" rather than null.
        return null != userInfo && userInfo.userAvatar !=null ? userInfo.userAvatar : "";
    }

    /**
     * If parsing throws or yields null, an empty LoginInfo is cached, so this never returns null
     * and the getters' null checks always pass. A bad stored value is not parsed again until
     * saveUserInfo or clearLoginInfo changes the cache.
     */
    public static LoginInfo getUserInfo() {
        if (null == sLoginInfo) {
            LoginInfo loginInfo = null;
            try {
                loginInfo = new Gson().fromJson(SPUtils.get(LoginHelper.LOGIN_INFO, "{}"), LoginInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sLoginInfo = (null == loginInfo) ? new LoginInfo() : loginInfo;
        }
        return sLoginInfo;
    }

    private static void showLoginDialog() {
    }

    public static boolean isLogin() {
        // TextUtils.isEmpty counts both null and "" as empty.
        return !TextUtils.isEmpty(getToken());
    }

    public static boolean isWXLogin() {
        // Judged by openId alone, independent of the token.
        return !TextUtils.isEmpty(getOpenId());
    }

    public static String getUserId() {
        LoginInfo userInfo = getUserInfo();
        return null != userInfo ? userInfo.userId : "";
    }

    public static String getToken() {
        LoginInfo userInfo = getUserInfo();

        return null != userInfo ? userInfo.token : "";
    }

    public static String getOpenId() {
        LoginInfo userInfo = getUserInfo();
        return null != userInfo ? userInfo.openId : "";
    }

    public static boolean isFirstLogin() {
        return SPUtils.get(FIRST_LOGIN, true);
    }

    public static void saveFirstLogin() {
        SPUtils.put(FIRST_LOGIN, false);
    }
}

package com.quatatec.earnsdk.listener;

import com.quatatec.earnsdk.entity.LoginInfo;

public interface OnLoginListener {
    /**
     * @param type login platform, e.g. "WX"
     */
    void onSuccess(LoginInfo loginInfo, String type);

    void onFailed(String msg);
}

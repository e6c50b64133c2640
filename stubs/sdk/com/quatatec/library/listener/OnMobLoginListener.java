// Stand-in for the maker's share/sign-in SDK callback (not served by any registry).
package com.quatatec.library.listener;

import com.quatatec.library.model.MobLoginInfo;
import com.quatatec.library.model.PlatformType;

public interface OnMobLoginListener {
    void onStart(PlatformType type);

    void onComplete(PlatformType type, int action, MobLoginInfo info);

    void onError(PlatformType type, int action, Throwable error);

    void onCancel(PlatformType type, int action);
}

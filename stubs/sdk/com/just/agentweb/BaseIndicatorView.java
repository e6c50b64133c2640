// Stand-in for AgentWeb (not served by any registry): a custom loading indicator (not drawn by the stand-in).
package com.just.agentweb;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseIndicatorView extends FrameLayout {
    public BaseIndicatorView(Context context) {
        super(context);
    }
}

// Stand-in for AgentWeb (not served by any registry): a custom loading indicator, shown along the top of the page while it loads.
package com.just.agentweb;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseIndicatorView extends FrameLayout {
    public BaseIndicatorView(Context context) {
        super(context);
    }
}

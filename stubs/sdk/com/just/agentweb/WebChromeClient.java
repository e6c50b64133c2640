// Stand-in for AgentWeb (not served by any registry): drives the loading indicator from the page progress.
package com.just.agentweb;

import android.view.View;
import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {
    View mIndicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mIndicator != null) {
            mIndicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            mIndicator.setPivotX(0);
            mIndicator.setScaleX(newProgress / 100f);
        }
    }
}

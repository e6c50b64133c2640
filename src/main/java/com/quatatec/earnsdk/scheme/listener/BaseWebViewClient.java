package com.quatatec.earnsdk.scheme.listener;

import android.app.Activity;
import android.webkit.WebView;

import com.just.agentweb.WebViewClient;
import com.quatatec.earnsdk.scheme.SchemeSDK;

/**
 * Web client of the app's pages: earnapp:// links go to SchemeSDK, other links load as usual.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final Activity mActivity;

    public BaseWebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return SchemeSDK.handleUrl(mActivity, url);
    }
}

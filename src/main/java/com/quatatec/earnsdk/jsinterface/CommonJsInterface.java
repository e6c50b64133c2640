package com.quatatec.earnsdk.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The page's "native" object. Page calls arrive on the WebView's bridge thread.
 */
public class CommonJsInterface {
    private final Activity mActivity;
    private final IJSCallback mCallback;

    public CommonJsInterface(Activity activity, WebView webView, IJSCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /** window.native.close() closes the dialog or page hosting the web view. */
    @JavascriptInterface
    public void close() {
        mActivity.runOnUiThread(mCallback::close);
    }
}

package com.lanledex.sdk.core.web;

import android.app.Activity;
import android.content.Context;

/** Base of the WebView download listeners of ad pages; keeps the page's activity. */
public abstract class DownloadListener implements android.webkit.DownloadListener {
    protected Context context;

    public DownloadListener(Activity activity) {
        context = activity;
    }
}

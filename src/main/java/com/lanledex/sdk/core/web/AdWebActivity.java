/*
 * Shows an ad's landing page in a JavaScript-enabled WebView. It is started with a URL and the
 * ad's download-start tracking URLs, which go to XNWebDownloadListener for downloads begun inside
 * the page. Back steps through the page history before closing.
 */
package com.lanledex.sdk.core.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanledex.sdk.core.loader.inter.XNWebDownloadListener;
import com.lanledex.sdk.opensdk.LogUtil;

/** Landing page of an ad. Downloads in the page go through XNWebDownloadListener. */
public class AdWebActivity extends Activity {
    private static final String EXTRA_URL = "url", EXTRA_DN_START = "dn_start";
    private WebView mWebView;

    public static void start(Context ctx, String url, String[] dnStart) {
        Intent intent = new Intent(ctx, AdWebActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_DN_START, dnStart);
        // Starting an activity without an Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in the page; other schemes go to the app that takes them.
                if (url.startsWith("http://") || url.startsWith("https://")) return false;
                try {
                    // Returning true even when no app takes the URL keeps the WebView from trying
                    // to load a scheme it cannot show; the failure is only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.i("AdWebActivity", "no app for " + url);
                }
                return true;
            }
        });
        mWebView.setDownloadListener(new XNWebDownloadListener(this, getIntent().getStringArrayExtra(EXTRA_DN_START)));
        // The download listener is set before loading, so a download triggered by the first page
        // is caught.
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) mWebView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources when the page closes.
        mWebView.destroy();
        super.onDestroy();
    }
}

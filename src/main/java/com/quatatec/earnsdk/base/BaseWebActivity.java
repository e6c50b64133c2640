package com.quatatec.earnsdk.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.jsinterface.IJSCallback;
import com.quatatec.earnsdk.scheme.listener.BaseWebViewClient;

import org.json.JSONObject;

/**
 * Web page activity. Reads the "url" and "title" extras, shows the title and loads the url.
 * Back goes back in the page history, else finishes.
 */
public abstract class BaseWebActivity extends BaseAppActivity implements IJSCallback {
    protected WebView mWebView;
    protected String mUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_web;
    }

    @Override
    protected void initVariable(Intent intent) {
        mUrl = intent.getStringExtra("url");
        setTitle(intent.getStringExtra("title"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(FrameLayout container, Bundle savedInstanceState) {
        mWebView = findViewById(R.id.baseWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // App-scheme links in the page go to the scheme handler.
        mWebView.setWebViewClient(new BaseWebViewClient(this));
        // Added before the first load so the first page already sees it.
        addJavascriptInterface(mWebView);
    }

    /**
     * Subclasses expose their JS objects here.
     */
    protected void addJavascriptInterface(WebView webView) {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    /**
     * Calls the page function with the params as JS strings, on the UI thread.
     */
    @Override
    public void quickCallJs(String methodName, ValueCallback<String> callback, String... params) {
        StringBuilder js = new StringBuilder(methodName).append('(');
        for (int i = 0; params != null && i < params.length; i++) {
            js.append(i > 0 ? "," : "").append(JSONObject.quote(params[i]));
        }
        js.append(')');
        runOnUiThread(() -> mWebView.evaluateJavascript(js.toString(), callback));
    }

    @Override
    public void quickCallJs(String methodName, String... params) {
        quickCallJs(methodName, null, params);
    }

    @Override
    public void quickCallJs(String methodName) {
        quickCallJs(methodName, null, (String[]) null);
    }
}

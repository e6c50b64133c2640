// Stand-in for AgentWeb (not served by any registry): a real android.webkit.WebView in a frame added to the given parent, built through the calls BaseWebDialog makes.
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class AgentWeb implements IUrlLoader {
    public enum SecurityType { STRICT_CHECK }

    private final CommonBuilder mB;
    private final FrameLayout mParentLayout;
    private final WebView mWebView;
    private View mErrorView;
    private String mUrl;

    public static IndicatorBuilder with(Activity activity) {
        return new IndicatorBuilder(new CommonBuilder(activity));
    }

    private AgentWeb(CommonBuilder b) {
        mB = b;
        mWebView = new WebView(b.activity);
        mParentLayout = new FrameLayout(b.activity);
        mParentLayout.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        b.parent.addView(mParentLayout, b.layoutParams);
        WebSettings s = mWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        b.webViewClient.mAgentWeb = this;
        mWebView.setWebViewClient(b.webViewClient);
        mWebView.setWebChromeClient(b.chromeClient);
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public IUrlLoader getUrlLoader() {
        return this;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void loadUrl(String url) {
        mUrl = url;
        if (!isConnected()) {
            showError();
            return;
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void reload() {
        // after an error the requested page, else the one shown
        boolean failed = mErrorView != null && mErrorView.getVisibility() == View.VISIBLE;
        String url = failed || mWebView.getUrl() == null ? mUrl : mWebView.getUrl();
        if (url != null) {
            loadUrl(url);
        }
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) mB.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Covers the page with the error layout; its click view retries. */
    void showError() {
        if (mB.errorLayout == 0) {
            return;
        }
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mB.activity).inflate(mB.errorLayout, mParentLayout, false);
            View retry = mErrorView.findViewById(mB.errorClickId);
            (retry != null ? retry : mErrorView).setOnClickListener(v -> reload());
            mParentLayout.addView(mErrorView);
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    public class WebCreator {
        public WebView getWebView() {
            return mWebView;
        }

        public FrameLayout getWebParentLayout() {
            return mParentLayout;
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            mWebView.onResume();
        }

        public void onPause() {
            mWebView.onPause();
        }
    }

    public class JsAccessEntrace {
        /** Calls the page function with the params as JS strings. */
        public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; i < params.length; i++) {
                js.append(i > 0 ? "," : "").append(JSONObject.quote(params[i]));
            }
            mWebView.evaluateJavascript(js.append(')').toString(), callback);
        }

        public void quickCallJs(String method, String... params) {
            quickCallJs(method, null, params);
        }

        public void quickCallJs(String method) {
            quickCallJs(method, null, new String[0]);
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder mBuilder;

        IndicatorBuilder(CommonBuilder builder) {
            mBuilder = builder;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            mBuilder.parent = parent;
            mBuilder.layoutParams = lp;
            return this;
        }

        /** No loading indicator is drawn. */
        public CommonBuilder setCustomIndicator(BaseIndicatorView view) {
            return mBuilder;
        }

        /**
         * Returns the builder and draws nothing, unlike the AgentWeb library, where this puts a
         * default progress bar of the given colour and height over the page.
         */
        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            return mBuilder;
        }
    }

    public static class CommonBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        WebChromeClient chromeClient;
        WebViewClient webViewClient;
        int errorLayout, errorClickId;

        CommonBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        /** Ignored like the settings and security type: links of other apps are not opened. */
        public CommonBuilder interceptUnkownUrl() {
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /**
         * The settings object is never used here and its bindAgentWebSupport is never called,
         * unlike the library, which calls it with the AgentWeb so the settings can configure the
         * WebView.
         */
        public CommonBuilder setAgentWebWebSettings(AbsAgentWebSettings webSettings) {
            return this;
        }

        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickId = clickViewId;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public AgentWeb get() {
            return mAgentWeb;
        }

        public AgentWeb go(String url) {
            mAgentWeb.loadUrl(url);
            return mAgentWeb;
        }
    }
}

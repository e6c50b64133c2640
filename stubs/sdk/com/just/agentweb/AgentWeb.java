// Stand-in for AgentWeb (not served by any registry): a real android.webkit.WebView in a frame added to the given parent, built through the calls BaseWebDialog makes.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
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
        if (b.indicator != null) {
            b.indicator.setVisibility(View.GONE);
            mParentLayout.addView(b.indicator, new FrameLayout.LayoutParams(-1, b.indicatorHeight, Gravity.TOP));
        }
        b.parent.addView(mParentLayout, b.layoutParams);
        WebSettings s = mWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        WebViewClient client = b.webViewClient != null ? b.webViewClient : new WebViewClient();
        client.mAgentWeb = this;
        mWebView.setWebViewClient(client);
        WebChromeClient chrome = b.chromeClient != null ? b.chromeClient : new WebChromeClient();
        chrome.mIndicator = b.indicator;
        mWebView.setWebChromeClient(chrome);
        if (b.settings != null) {
            b.settings.bindAgentWebSupport(this);
        }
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

    /** Links of other apps' schemes open outside (after asking with ASK); web links stay in the page. */
    boolean openOtherPage(final String url) {
        String scheme = Uri.parse(url).getScheme();
        if (!mB.interceptUnknown || scheme == null || scheme.matches("https?|file|about|data|javascript|blob")) {
            return false;
        }
        if (mB.openWays != DefaultWebClient.OpenOtherPageWays.ASK) {
            startOther(url);
        } else {
            new AlertDialog.Builder(mB.activity).setMessage("是否离开本页，打开其他应用？")
                    .setPositiveButton("打开", (d, w) -> startOther(url))
                    .setNegativeButton("取消", null).show();
        }
        return true;
    }

    private void startOther(String url) {
        try {
            mB.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // no app handles this link
        }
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
            String script = js.append(')').toString();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mWebView.evaluateJavascript(script, callback);
            } else {
                mWebView.post(() -> mWebView.evaluateJavascript(script, callback));
            }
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

        public CommonBuilder setCustomIndicator(BaseIndicatorView view) {
            mBuilder.indicator = view;
            mBuilder.indicatorHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            return mBuilder;
        }

        /** A bar of the colour, heightDp high, along the top while the page loads. */
        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            mBuilder.indicator = new View(mBuilder.activity);
            mBuilder.indicator.setBackgroundColor(color);
            mBuilder.indicatorHeight = (int) (heightDp * mBuilder.activity.getResources().getDisplayMetrics().density + 0.5f);
            return mBuilder;
        }
    }

    public static class CommonBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        View indicator;
        int indicatorHeight;
        WebChromeClient chromeClient;
        WebViewClient webViewClient;
        boolean interceptUnknown;
        DefaultWebClient.OpenOtherPageWays openWays;
        AbsAgentWebSettings settings;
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

        public CommonBuilder interceptUnkownUrl() {
            interceptUnknown = true;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openWays = ways;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(AbsAgentWebSettings webSettings) {
            settings = webSettings;
            return this;
        }

        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickId = clickViewId;
            return this;
        }

        /** Only pages' own @JavascriptInterface methods are reachable on API 21+, so there is nothing more to check. */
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

/*
 * Hosts an AgentWeb-managed WebView inside a dialog and serves as the JavaScript bridge's callback
 * target. initView builds the web view into the subclass's container, then lets the subclass set
 * up its own views, then loads mUrl. The build step picks a custom or default progress indicator,
 * wires the clients, error view and strict security, and registers the "native" bridge. Attaching
 * to the window resumes the web view and calls the page's "refresh" function, and detaching pauses
 * it. A back press walks back through the web view and dismisses the dialog when nothing is
 * handled; most public accessors return null or do nothing until the build has run.
 */
package com.quatatec.earnsdk.base;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.BaseIndicatorView;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IUrlLoader;
import com.just.agentweb.WebChromeClient;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.jsinterface.CommonJsInterface;
import com.quatatec.earnsdk.jsinterface.IJSCallback;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.scheme.listener.BaseWebViewClient;

/**
 * Description: Dialog基类封装了AgentWeb
 */

public abstract class BaseWebDialog extends BaseAppDialog implements IJSCallback {
    protected AgentWeb mAgentWeb;
    protected String mUrl;
    protected AgentWeb.CommonBuilder mCommonBuilder;
    /**
     * Kept so that loadData can start loading after initViews has run, instead of loading while
     * the AgentWeb is being built.
     */
    private AgentWeb.PreAgentWeb mPreAgentWeb;

    public BaseWebDialog(@NonNull Activity activity, String url, OnDialogListener listener) {
        super(activity, listener);
        this.mUrl = url;
    }

    @Override
    public void initView() {
        // The order matters: initViews may use getWebView, which is null before the build, and
        // loadData needs mPreAgentWeb.
        buildAgentWeb();
        initViews();
        loadData();
    }

    protected void buildAgentWeb() {
        // The web view fills the container. getWebContainer must return a non-null container at
        // this point.
        AgentWeb.IndicatorBuilder indicatorBuilder = AgentWeb.with(mActivity)
                .setAgentWebParent(getWebContainer(), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // getCustomIndicator is called twice here, so an override should return the same view on
        // each call.
        if (getCustomIndicator() != null) {
            mCommonBuilder = indicatorBuilder.setCustomIndicator(getCustomIndicator());
        } else {
            mCommonBuilder = indicatorBuilder.useDefaultIndicator(getIndicatorColor(), getIndicatorHeight());
        }
        mCommonBuilder.setWebChromeClient(new WebChromeClient())
                .setWebViewClient(new BaseWebViewClient(mActivity))
                .interceptUnkownUrl()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .setAgentWebWebSettings(new AbsAgentWebSettings() {
                    @Override
                    protected void bindAgentWebSupport(AgentWeb agentWeb) {

                    }
                })
                .setMainFrameErrorView(getErrorLayoutResId(), getErrorClickViewId())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK);

        // The AgentWeb is created without a URL; loading waits for loadData.
        mPreAgentWeb = mCommonBuilder.createAgentWeb();
        mAgentWeb = mPreAgentWeb.get();
        // The bridge is registered before loadData runs, so the first page can already reach it.
        addJavascriptInterface(getWebView());
        getWebView().setVerticalScrollBarEnabled(false);
        getWebView().setBackgroundColor(Color.TRANSPARENT);
        // The web view and its parent are both made transparent so that the dialog's own layout
        // shows behind the page.
        mAgentWeb.getWebCreator().getWebParentLayout().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Called during buildAgentWeb, before initViews, so it must resolve from the layout that is
     * already inflated.
     */
    protected abstract FrameLayout getWebContainer();

    protected void loadData() {
        mPreAgentWeb.go(mUrl);
    }

    protected abstract void initViews();


    protected void addJavascriptInterface(WebView webView) {
        // Page scripts reach CommonJsInterface under the name "native", and it calls back into
        // this dialog as its IJSCallback.
        webView.addJavascriptInterface(new CommonJsInterface(mActivity, webView, this), "native");
    }


    /**
     * Shown in place of the page when the main frame fails to load; the view with
     * getErrorClickViewId is the one the user taps.
     */
    protected int getErrorLayoutResId() {
        return R.layout.common_view_no_network;
    }

    protected int getErrorClickViewId() {
        return R.id.no_network_ll;
    }

    public void reload() {
        if (mAgentWeb != null) {
            mAgentWeb.getUrlLoader().reload();
        }
    }

    public void loadUrl(String url) {
        if (mAgentWeb != null) {
            mAgentWeb.getUrlLoader().loadUrl(url);
        }
    }

    public IUrlLoader getUrlLoader() {
        return mAgentWeb != null ? mAgentWeb.getUrlLoader() : null;
    }

    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    public WebView getWebView() {
        return mAgentWeb != null ? mAgentWeb.getWebCreator().getWebView() : null;
    }

    /**
     * Returns AgentWeb's answer on whether it handled the back step; onBackPressed dismisses when
     * this is false.
     */
    public boolean goBack() {
        return mAgentWeb.back();
    }

    protected BaseIndicatorView getCustomIndicator() {
        return null;
    }

    @ColorInt
    protected int getIndicatorColor() {
        // Opaque ARGB colour for the default progress indicator; it is used only when
        // getCustomIndicator returns null.
        return 0xFFAE480B;
    }

    protected int getIndicatorHeight() {
        return 2;
    }

    @Override
    public void onBackPressed() {
        if (!goBack()) {
            dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
            // Runs on every attach, so the page's refresh function is called each time the dialog
            // is shown again.
            quickCallJs("refresh");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
    }

    public WebSettings getWebSettings() {
        return getWebView() != null ? getWebView().getSettings() : null;
    }

    @Override
    public void close() {
        dismiss();
    }

    /**
     * All three overloads forward to AgentWeb's JS entry and do nothing before the build.
     */
    @Override
    public void quickCallJs(String methodName, ValueCallback<String> callback, String... params) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs(methodName, callback, params);
        }
    }

    @Override
    public void quickCallJs(String methodName, String... params) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs(methodName, params);
        }
    }

    @Override
    public void quickCallJs(String methodName) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs(methodName);
        }

    }
}

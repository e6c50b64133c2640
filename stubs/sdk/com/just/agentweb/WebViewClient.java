// Stand-in for AgentWeb (not served by any registry): shows AgentWeb's error view when the main page fails.
package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb mAgentWeb;

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mAgentWeb != null && request.isForMainFrame()) {
            mAgentWeb.showError();
        }
    }
}

// Stand-in for AgentWeb (not served by any registry): the page's chrome client.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}

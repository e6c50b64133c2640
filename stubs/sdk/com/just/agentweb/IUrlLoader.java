// Stand-in for AgentWeb (not served by any registry): loads and reloads the page.
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);

    void reload();
}

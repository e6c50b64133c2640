// Stand-in for the keep-alive SDK's report callback (private, not served by any registry).
package com.hinnka.keepalive;

public interface KeepAliveListener {
    void trackEvent(String event, String value);
}

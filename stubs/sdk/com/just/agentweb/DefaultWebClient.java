// Stand-in for AgentWeb (not served by any registry): how links of other apps open (ignored by the stand-in).
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { ASK }
}

// Stand-in for AgentWeb (not served by any registry): how links of other apps open (ASK: after the user agrees).
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { ASK }
}

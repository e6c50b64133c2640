// Stand-in for AgentWeb (not served by any registry): the settings hook; the stand-in turns JavaScript and DOM storage on itself.
package com.just.agentweb;

public abstract class AbsAgentWebSettings {
    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}

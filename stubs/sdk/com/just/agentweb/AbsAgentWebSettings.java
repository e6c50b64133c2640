// Stand-in for AgentWeb (not served by any registry): AgentWeb turns JavaScript and DOM storage on, then hands itself to bindAgentWebSupport.
package com.just.agentweb;

public abstract class AbsAgentWebSettings {
    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}

package com.quatatec.earnsdk.scheme.config;

/**
 * One app action, from an earnapp:// link or a push's extras (JSON with the same field names).
 * function: web (url, title), pan, lottery, refresh, task (taskId, gold), chat (push only).
 */
public class SchemeEntity {
    public String function;
    public String url;
    public String title;
    public int taskId;
    public int gold;
}

package com.quatatec.earnsdk.entity;

public class BubbleInfo {
    public int bubbleConfigId;
    public int bubblePositoon; // 1..5
    public int bubbleType; // 1 gold, 2 ticket
    public int surplusLimitNum;
    public int surplusRefreshTime; // seconds until it shows
    public int refreshTime; // seconds between claims
}

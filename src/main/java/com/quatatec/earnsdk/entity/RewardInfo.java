/*
 * Result of a game action; HttpApi's reward wrapper copies currentGold, currentTicket and money
 * into GlobalInfoHelper before callers see it.
 */
package com.quatatec.earnsdk.entity;

public class RewardInfo {
    public int isCorrect;
    public int prizeType; // 1 gold, 2 ticket
    public int prizeNum;
    public boolean isDouble;
    public int source;
    public String sourceId;
    public int couponsNum; // bubbles claimed today
    public int currentGold;
    public int currentTicket;
    public String money;
}

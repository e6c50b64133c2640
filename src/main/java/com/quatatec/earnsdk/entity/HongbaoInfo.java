/*
 * Red packet from HttpApi.getRedList; its id goes to openRed.
 */
package com.quatatec.earnsdk.entity;

public class HongbaoInfo {
    public int id;
    public int gold;
    public int timeRemaining; // seconds of cool-down
    public int currentTimes;
    public int dayLimitTimes;
}

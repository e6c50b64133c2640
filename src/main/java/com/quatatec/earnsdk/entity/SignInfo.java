/*
 * Sign-in progress returned by HttpApi.getSignInfo, read before calling signIn.
 */
package com.quatatec.earnsdk.entity;

import java.util.List;

public class SignInfo {
    public int signDays;
    public int todaySigned; // 0|1
    public int missDays;
    public List<Integer> dayRewards; // gold of the 7 days
}

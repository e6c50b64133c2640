/*
 * User record that HttpApi saves, copying gold, tickets and money into the shared balances.
 */
package com.quatatec.earnsdk.entity;

public class LoginInfo {
    public String userId;
    public String token;
    public String nickname;
    public String userAvatar;
    public String openId;
    public int gold;
    public int tickets;
    public String money;
    public int registerDays;
}

/*
 * Replaced as a whole in GlobalInfoHelper.switchInfo by HttpApi.getAppSwitch. A true review flag
 * also sets isReviewApk, which makes every GlobalInfoHelper switch getter return false.
 */
package com.quatatec.earnsdk.entity;

/** Server switches (app/switch). */
public class SwitchInfo {
    public boolean review;
    public boolean animFlag;
    public boolean taskSwitch;
    public boolean signSwitch;
    public boolean panSwitch;
    public boolean jiangSwitch;
    public boolean bubbleSwitch;
    public boolean redSwitch;
    public boolean hongbaoSwitch;
    public boolean bottomAd;
    public boolean insertAd;
}

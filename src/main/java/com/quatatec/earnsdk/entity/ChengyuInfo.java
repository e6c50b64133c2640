/*
 * Question from HttpApi.getChengyuInfo; idiomId is sent back with the answer to saveChengyuInfo.
 */
package com.quatatec.earnsdk.entity;

public class ChengyuInfo {
    public int idiomId;
    public int isOpenAd;
    public int correctNum;
    public String correctIdiomName;
    public String wrongIdiomName;
    public int idiomType; // 1 text, 2 picture
    public String idiomIcon;
}

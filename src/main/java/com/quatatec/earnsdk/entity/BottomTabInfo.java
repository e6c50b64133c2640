/*
 * Bottom tab entry listed by HttpApi.getTabInfo; the constructor also lets code build tabs
 * directly.
 */
package com.quatatec.earnsdk.entity;

public class BottomTabInfo {
    public String iconId;
    public String name;
    public String title;

    public BottomTabInfo(String iconId, String name, String title) {
        this.iconId = iconId;
        this.name = name;
        this.title = title;
    }
}

// Stand-in for the maker's share/sign-in SDK identity (not served by any registry).
package com.quatatec.library.model;

public class MobLoginInfo {
    public String unionid, openid, name, iconUrl;
}

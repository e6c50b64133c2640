// Stand-in for the maker's share/sign-in SDK platforms (not served by any registry).
package com.quatatec.library.model;

public enum PlatformType {
    WEIXIN
}

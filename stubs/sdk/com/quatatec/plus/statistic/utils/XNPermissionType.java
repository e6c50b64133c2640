// Stand-in for the maker's statistics SDK (XNPlus, not served by any registry): reported permissions.
package com.quatatec.plus.statistic.utils;

public enum XNPermissionType {
    PERMISSION_READ_PHONE_STATE
}

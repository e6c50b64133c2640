// Stand-in for the maker's statistics SDK (XNPlus, not served by any registry): upload server choice.
package com.quatatec.plus.statistic.plus;

public enum XNPlusUploadMode {
    MODE_RELEASE
}

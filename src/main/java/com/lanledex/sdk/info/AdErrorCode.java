/*
 * Fixed SDK error codes 40001 to 40004, each paired with a short Chinese message.
 */
package com.lanledex.sdk.info;

public enum AdErrorCode {
    AD_VIEW_EMPTY(40001, "广告容器为空"),
    NO_AD(40002, "暂无广告"),
    NETWORK_ERROR(40003, "网络错误"),
    NO_SLOT(40004, "广告位未配置");

    public final int errorCode;
    public final String errorMsg;

    AdErrorCode(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}

/*
 * Enumerates page-view statistics events, each pairing a page ID with an event code and a display
 * name. Several constants share one page ID and differ only in event code, such as the
 * tixianyemian popups and the renwuhongbao task popups, so the event code identifies the exact
 * popup. An optional JSON extension carries extra key-value parameters: it is replaced by either
 * setExtension overload or extended with putExtension, and each returns the same constant for
 * chaining. Because every enum constant is a single shared instance, an extension set on a
 * constant stays attached for all later uses until it is replaced.
 */
package com.quatatec.earnsdk.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public enum PageStatisticsEvent {
     //curPageId              eventCode                            eventName
    addrole_list_page("addrole_list_page", "addrolelist_page_view",     "添加角色列表页面浏览"),
    chat_details_page("chat_details_page", "role_page_view", "聊天页"),
    login_zhengce_page("login_zhengce_page", "login_zhengce_view_page", "用户隐私协议政策弹窗浏览数据"),

    xinrenhongbao_page("xinrenhongbao_page", "xinrenhongbao_view_page", "新人红包浏览数据"),

    firstlogin_page("firstlogin_page", "firstlogin_view_page", "新人红包首次登录弹窗浏览数据"),

    shouyezhujiemian_page("shouyezhujiemian_page", "shouyezhujiemian_view_page", "首页主界面浏览数据"),

    tixianyemian_page("tixianyemian_page", "tixianyemian_view_page", "提现页面浏览数据"),
    /**
     * These three share the page ID tixianyemian_page with the plain page view above, so only
     * their event codes tell the login, low-balance and missing-voucher popups apart.
     */
    tixianyemian_login_page("tixianyemian_page", "tixianyemian_tixianlogin_view_page", "提现页面登录弹窗浏览数据"),
    tixianyemian_jinbibuzu_page("tixianyemian_page", "tixianyemian_jinbibuzu_view_page", "提现页面余额不足弹窗浏览数据"),
    tixianyemian_tixianquanbuzu_page("tixianyemian_page", "tixianyemian_tixianquanbuzu_view_page", "提现页面提现券不足弹窗浏览数据"),

    chaihongbaoyemian_page("chaihongbaoyemian_page", "chaihongbaoyemian_view_page", "拆红包弹窗浏览数据"),

    chaihongbaotanchaung_page("chaihongbaotanchaung_page", "chaihongbaotanchaung_view_page", "拆红包弹窗页面的 \"红包弹窗\" 浏览数据"),

    set_page("set_page", "set_view_page", "设置弹窗页面浏览数据"),

    qipaohongbao_page("qipaohongbao_page", "qipaohongbao_view_page", "气泡红包弹窗浏览数据"),

    shibaitanchuang_page("shibaitanchuang_page", "shibaitanchuang_view_page", "通关失败弹窗浏览数据"),

    tongguantanchuanghb_page("tongguantanchuanghb_page", "tongguantanchuanghb_view_page", "通关成功红包弹窗浏览数据"),

    lingquancentertc_page("lingquancentertc_page", "lingquancentertc_view_page", "领券中心弹窗浏览数据"),

    /**
     * All seven task red-packet constants report under renwuhongbao_page, and each task is
     * identified by its event code.
     */
    renwuhongbao_page("renwuhongbao_page", "renwuhongbao_10mtakehblq_view_page", "每答对10道题的任务红包弹窗浏览数据"),
    renwuhongbao_luckytakezlq_page("renwuhongbao_page", "renwuhongbao_5luckytakezlq_view_page", "转5次红包转盘的任务红包弹窗浏览数据"),
    renwuhongbao_3luckytakeclq_page("renwuhongbao_page", "renwuhongbao_3luckytakeclq_view_page", "抽3次幸运抽奖的任务红包弹窗浏览数据"),
    renwuhongbao_10tvtakelq_page("renwuhongbao_page", "renwuhongbao_10tvtakelq_view_page", "每日观看10次视频的任务红包弹窗浏览数据"),
    renwuhongbao_3qipaotakelq_page("renwuhongbao_page", "renwuhongbao_3qipaotakelq_view_page", "领取3次气泡红包的任务红包弹窗浏览数据"),
    renwuhongbao_m100take1cilq_page("renwuhongbao_page", "renwuhongbao_m100take1cilq_view_page", "每通过100关奖励的任务红包弹窗浏览数据"),
    renwuhongbao_m20tvtake1cilq_page("renwuhongbao_page", "renwuhongbao_m20tvtake1cilq_view_page", "每观看20视频奖励的任务红包弹窗浏览数据"),

    meiriqiandaotanchuang_page("meiriqiandaotanchuang_page", "meiriqiandaotanchuang_view_page", "每日签到弹窗浏览数据"),

    qiandaohongbao_page("qiandaohongbao_page", "qiandaohongbao_view_page", "签到红包弹窗浏览数据"),
    buqianhongbao_page("buqianhongbao_page", "buqianhongbao_view_page", "补签红包弹窗浏览数据"),

    hongbaozhuanpan_page("hongbaozhuanpan_page", "hongbaozhuanpan_view_page", "红包转盘弹窗浏览数据"),

    xingyunchoujiang_page("xingyunchoujiang_page", "xingyunchoujiang_view_page", "幸运抽奖弹窗浏览数据"),

    tuichuwanliu_page("tuichuwanliu_page", "tuichuwanliu_view_page", "退出挽留弹窗页面浏览数据"),

    jqdoubletanchuang_page("jqdoubletanchuang_page", "jqdoubletanchuang_view_page", "奖励提现券翻倍弹窗页面浏览数据"),
    jbdoubletanchuang_page("jbdoubletanchuang_page", "jbdoubletanchuang_view_page", "奖励红包币翻倍弹窗页面浏览数据"),
    h51xianshihuodong_page("h51xianshihuodong_page", "h51xianshihuodong_view_page", "h5-1限时活动页面浏览数据"),


    /**
     * All three fields are empty strings here.
     */
    empty("", "", "")
    ;

    private String curPageId;
    private String eventCode;
    private String eventName;
    /**
     * Starts null and stays null until a setter runs, so getExtension can return null.
     */
    private JSONObject extension;

    /**
     * Sets only the page ID, leaving eventCode and eventName null.
     */
    PageStatisticsEvent(String curPageId) {
        this.curPageId = curPageId;
    }

    PageStatisticsEvent(String curPageId, String eventCode, String eventName) {
        this.curPageId = curPageId;
        this.eventCode = eventCode;
        this.eventName = eventName;
    }

    public String getCurPageId() {
        return curPageId;
    }


    public String getEventCode() {
        return eventCode;
    }

    public JSONObject getExtension() {
        return extension;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * 入参必须是JSONObeject
     */
    public PageStatisticsEvent setExtension(JSONObject extension) {
        // A null argument leaves any existing extension in place rather than clearing it.
        if (extension != null) {
            this.extension = extension;
        }
        return this;
    }

    /**
     * 入参必须是偶数，且为 key value成对，否则 value 值为空字符串
     */
    public PageStatisticsEvent setExtension(String... extension) {
        // A null or empty array leaves the extension untouched. Otherwise a fresh object replaces
        // the previous one entirely, so earlier entries are dropped.
        if (extension != null && extension.length > 0) {
            JSONObject extensionJo = new JSONObject();
            //second 判断是否越界
            int markSecond = 0;
            for (int i = 0; i < extension.length; i = i + 2) {
                markSecond = i + 1;
                try {
                    // For an odd-length input the last key gets an empty string: ("a","1","b")
                    // gives {"a":"1","b":""}. A repeated key keeps its later value, and a pair
                    // whose put throws is printed and skipped while the other pairs are still
                    // added.
                    extensionJo.put(extension[i], markSecond < extension.length ? extension[markSecond] : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.extension = extensionJo;
        }
        return this;
    }

    /**
     * 初始化的时候不设置 extension数据，而需要另外设置的时候调用
     */
    public PageStatisticsEvent putExtension(String key, String value) {
        // The object is created lazily, so entries added here go on top of whatever either
        // setExtension left, and a repeated key overwrites the earlier value.
        if (extension == null) {
            extension = new JSONObject();
        }
        try {
            extension.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}

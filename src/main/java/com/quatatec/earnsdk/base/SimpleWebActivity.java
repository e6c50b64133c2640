/*
 * A web activity that takes its URL, title and an optional type through intent extras and
 * registers the same "native" bridge as the dialog. Its close callback finishes the activity. When
 * type is 10001, it records page start and end on resume and pause, and a return click when
 * destroyed.
 */
package com.quatatec.earnsdk.base;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quatatec.earnsdk.jsinterface.CommonJsInterface;
import com.quatatec.earnsdk.jsinterface.IJSCallback;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.NormalStatisticsEvent;
import com.quatatec.earnsdk.statistics.PageStatisticsEvent;

public class SimpleWebActivity extends BaseWebActivity implements IJSCallback {
    /**
     * The "type" extra of the four-argument start; 0 for the three-argument start.
     */
    private int mType;
    /**
     * The "type" extra is left out here, so initVariable falls back to 0 and no statistics are
     * recorded.
     */
    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, SimpleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String url, String title, int type) {
        Intent intent = new Intent(activity, SimpleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void initVariable(Intent intent) {
        super.initVariable(intent);
        // Runs after super.initVariable, which gets the same intent; only 10001 turns on the
        // statistics.
        mType = intent.getIntExtra("type", 0);
    }

    @Override
    protected void addJavascriptInterface(WebView webView) {
        // This is the same interface name as BaseWebDialog, so a page can call the bridge in
        // either host.
        webView.addJavascriptInterface(new CommonJsInterface(this, webView, this), "native");
    }

    @Override
    public void close() {
        // A close request from the page finishes the activity.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start is recorded on every resume and page end on every pause; the return click
        // only on destroy.
        if (mType == 10001) {
            MobStatisticsUtils.onPageStart(PageStatisticsEvent.h51xianshihuodong_page.getEventCode());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mType == 10001) {
            MobStatisticsUtils.onPageEnd(PageStatisticsEvent.h51xianshihuodong_page.getEventCode());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mType == 10001) {
            MobStatisticsUtils.onEvent(NormalStatisticsEvent.h51xianshihuodong_fanhui_click);
        }
    }
}

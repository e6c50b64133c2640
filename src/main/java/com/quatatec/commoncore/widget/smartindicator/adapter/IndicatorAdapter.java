/*
 * Supplies SmartIndicator's tabs. setAdapter calls onAttachToIndicator first, then getTabCount and
 * getTabView for each position, then getScrollBar once.
 */
package com.quatatec.commoncore.widget.smartindicator.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.quatatec.commoncore.widget.smartindicator.SmartIndicator;
import com.quatatec.commoncore.widget.smartindicator.scrollbar.IScrollBar;
import com.quatatec.commoncore.widget.smartindicator.tabview.ITabView;

public interface IndicatorAdapter {

    int getTabCount();

    /**
     * parent is the container the tab's view is later added to.
     */
    ITabView getTabView(Context context, int position, LinearLayout parent);

    /** May return null: no scroll bar. */
    IScrollBar getScrollBar(Context context);

    void onAttachToIndicator(Context context, SmartIndicator indicator);
}

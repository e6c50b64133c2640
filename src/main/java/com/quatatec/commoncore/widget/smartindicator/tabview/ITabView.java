/*
 * One tab: it builds its view, then reacts to selection; SmartIndicator passes the selected tab's
 * bounds within the container.
 */
package com.quatatec.commoncore.widget.smartindicator.tabview;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

public interface ITabView {

    View createTabView(Context context, int position, LinearLayout container);

    void onSelected(View tab, int position, RectF rect);

    void onDeselected(View tab, int position);

    void onScroll(View tab, int position, float fraction, RectF rect);
}

/*
 * A horizontally scrolling tab strip. setAdapter builds one view per tab in a LinearLayout, which
 * sits in a FrameLayout together with the adapter's optional scroll bar view. Selecting a tab
 * tells every tab view whether it is selected and scrolls to center the tab. The fix and front
 * flags are read only inside setAdapter, so they must be set before it is called.
 */
package com.quatatec.commoncore.widget.smartindicator;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quatatec.commoncore.widget.smartindicator.adapter.IndicatorAdapter;
import com.quatatec.commoncore.widget.smartindicator.scrollbar.IScrollBar;
import com.quatatec.commoncore.widget.smartindicator.tabview.ITabView;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/** Tabs from an IndicatorAdapter; a click the OnTabClickListener does not consume selects the tab. */
public class SmartIndicator extends HorizontalScrollView {

    /**
     * Holds the tab container and the scroll bar view; their child order decides which one is
     * drawn on top.
     */
    private final FrameLayout mFrame;
    private final LinearLayout mTabContainer;
    /**
     * Tab objects in index order, matching mTabContainer's children one for one.
     */
    private final List<ITabView> mTabs = new ArrayList<>();
    private boolean mFixEnable;
    private boolean mScrollBarFront;
    private boolean mSmoothScroll = true;
    private OnTabClickListener mOnTabClickListener;

    public SmartIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mFrame = new FrameLayout(context);
        mTabContainer = new LinearLayout(context);
        mFrame.addView(mTabContainer, MATCH_PARENT, MATCH_PARENT);
        addView(mFrame, MATCH_PARENT, MATCH_PARENT);
    }

    /** true: the tabs share the whole width equally. */
    public void setFixEnable(boolean fixEnable) {
        mFixEnable = fixEnable;
        // fillViewport stretches the frame to the scroller's width, so the weight-1 tabs can share
        // that width.
        setFillViewport(fixEnable);
    }

    /** true: a scroll bar that is a View lies over the tabs, else under them. */
    public void setScrollBarFront(boolean front) {
        mScrollBarFront = front;
    }

    public void setSmoothScrollEnable(boolean enable) {
        mSmoothScroll = enable;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public void setAdapter(IndicatorAdapter adapter) {
        Context context = getContext();
        // Clearing first lets setAdapter be called again; the container leaves the frame here and
        // is added back after its tabs.
        mFrame.removeAllViews();
        mTabContainer.removeAllViews();
        mTabs.clear();
        adapter.onAttachToIndicator(context, this);
        for (int i = 0; i < adapter.getTabCount(); i++) {
            ITabView tab = adapter.getTabView(context, i, mTabContainer);
            View view = tab.createTabView(context, i, mTabContainer);
            final int index = i;
            view.setOnClickListener(v -> {
                if (mOnTabClickListener == null || !mOnTabClickListener.onClick(v, index)) {
                    selectTab(index);
                }
            });
            // In fixed mode each tab gets width 0 and weight 1, so 4 tabs on 1080 px get 270 px
            // each; otherwise each tab wraps its content.
            mTabContainer.addView(view, mFixEnable ? new LinearLayout.LayoutParams(0, MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT));
            mTabs.add(tab);
        }
        mFrame.addView(mTabContainer);
        IScrollBar scrollBar = adapter.getScrollBar(context);
        if (scrollBar instanceof View) {
            // Index 1 places the bar after the container, so it is drawn above it; index 0 places
            // it below.
            mFrame.addView((View) scrollBar, mScrollBarFront ? 1 : 0);
        }
    }

    private void selectTab(int index) {
        for (int i = 0; i < mTabs.size(); i++) {
            View view = mTabContainer.getChildAt(i);
            if (i == index) {
                // The selected tab gets its bounds within the container.
                mTabs.get(i).onSelected(view, i, new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
            } else {
                mTabs.get(i).onDeselected(view, i);
            }
        }
        View view = mTabContainer.getChildAt(index);
        // The scroll x that centers the tab: left 600, width 200 and strip width 1000 give 600 +
        // 100 - 500 = 200. The scroll view clamps the value to its range.
        int x = view.getLeft() + view.getWidth() / 2 - getWidth() / 2;
        if (mSmoothScroll) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    public interface OnTabClickListener {
        boolean onClick(View v, int index);
    }
}

/*
 * Holds one single-line TextView per non-empty notice and cycles through them with
 * ViewAnimator.showNext, which wraps from the last back to the first. setDatas fills the children,
 * startViewAnimator schedules the self-reposting flip task on the view's own message queue, and
 * stopViewAnimator removes it; flipping only ends when stop is called.
 */
package com.quatatec.earnsdk.ui.widget.textbannerlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

/**
 * Scrolling notice line: one TextView per notice, flipped upwards every 4 s (MainActivity gives
 * each notice 4 s). It flips by its own timer, whatever the window's visibility.
 */
public class TextBannerView extends ViewAnimator {
    private static final long INTERVAL = 4000;
    /**
     * Reposts itself after each flip, so a single post keeps the cycle running.
     */
    private final Runnable mFlipTask = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Empty notices are left out.
     */
    public void setDatas(List<String> datas) {
        removeAllViews();
        // datas must not be null, since the for-each loop would throw on it.
        for (String text : datas) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setTextColor(0xFF333333);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void startViewAnimator() {
        // Removing first stops a second start from running two chains at once, which would flip
        // twice per interval.
        removeCallbacks(mFlipTask);
        // With zero or one notice there is nothing to cycle, so nothing is scheduled.
        if (getChildCount() > 1) {
            postDelayed(mFlipTask, INTERVAL);
        }
    }

    public void stopViewAnimator() {
        removeCallbacks(mFlipTask);
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height: the incoming view slides up from one
        // height below, and the outgoing one slides from its place to one height above, over 500
        // ms each.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}

/*
 * Collects translationY keyframes, duration and repeat settings. On start() it builds one
 * ObjectAnimator per view and plays them together as an AnimatorSet with the shared duration.
 * Defaults are a single 0 keyframe, 300 ms, restart mode and no repeats; the running set is kept
 * so a new start can cancel it.
 */
package com.quatatec.commoncore.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/** Animates the views together; start() again drops the running set (no onStop for it) and plays anew. */
public class AnimationBuilder {

    private final View[] mViews;
    /**
     * A single value animates from the view's current translationY to that value.
     */
    private float[] mTranslationY = {0f};
    private long mDuration = 300;
    private int mRepeatMode = ValueAnimator.RESTART;
    private int mRepeatCount;
    private AnimationListener.Stop mStop;
    private AnimatorSet mSet;

    AnimationBuilder(View[] views) {
        mViews = views;
    }

    public AnimationBuilder translationY(float... values) {
        mTranslationY = values;
        return this;
    }

    public AnimationBuilder duration(long duration) {
        mDuration = duration;
        return this;
    }

    public AnimationBuilder repeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
        return this;
    }

    public AnimationBuilder repeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stop) {
        mStop = stop;
        return this;
    }

    public AnimationBuilder start() {
        if (mSet != null) {
            // cancel() calls onAnimationEnd, so the listener is removed first. Otherwise the old
            // set would null mSet and call mStop.
            mSet.removeAllListeners();
            mSet.cancel();
        }
        Animator[] animators = new Animator[mViews.length];
        for (int i = 0; i < mViews.length; i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mViews[i], "translationY", mTranslationY);
            // Repeats are set on each animator because AnimatorSet has no repeat count of its own.
            animator.setRepeatCount(mRepeatCount);
            animator.setRepeatMode(mRepeatMode);
            animators[i] = animator;
        }
        mSet = new AnimatorSet();
        mSet.playTogether(animators);
        mSet.setDuration(mDuration);
        mSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing mSet after a natural end leaves the next start nothing to cancel.
                mSet = null;
                if (mStop != null) mStop.onStop();
            }
        });
        mSet.start();
        return this;
    }
}

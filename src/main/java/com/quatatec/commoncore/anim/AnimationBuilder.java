package com.quatatec.commoncore.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates all views together. start() may be called again: it drops the running set and plays anew.
 */
public class AnimationBuilder {

    private final View[] mViews;
    private float[] mTranslationY;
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
            // The replaced set must not report onStop.
            mSet.removeAllListeners();
            mSet.cancel();
        }
        List<Animator> list = new ArrayList<>();
        for (View view : mViews) {
            if (mTranslationY == null) continue;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", mTranslationY);
            animator.setDuration(mDuration);
            animator.setRepeatCount(mRepeatCount);
            animator.setRepeatMode(mRepeatMode);
            list.add(animator);
        }
        mSet = new AnimatorSet();
        mSet.playTogether(list);
        mSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSet = null;
                if (mStop != null) mStop.onStop();
            }
        });
        mSet.start();
        return this;
    }
}

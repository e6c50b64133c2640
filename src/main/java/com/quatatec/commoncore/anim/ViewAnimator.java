/*
 * Entry point that creates an AnimationBuilder for one or more views.
 */
package com.quatatec.commoncore.anim;

import android.view.View;

public class ViewAnimator {

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }
}

/*
 * Holds the animation callback types; Stop runs when an AnimationBuilder's set ends.
 */
package com.quatatec.commoncore.anim;

public interface AnimationListener {

    interface Stop {
        void onStop();
    }
}

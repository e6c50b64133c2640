/*
 * Gives control components a handle on the player and runs its progress loop on the main thread,
 * reposting itself every second while the player plays.
 */
package com.lanledex.sdk.videoplayer.controller;

import android.os.Handler;
import android.os.Looper;

import com.lanledex.sdk.videoplayer.player.VideosView;

/** What control components may do with the player. */
public class ControlWrapper {
    private final VideosView mPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Every second while playing: setProgress(duration, position) on the components.
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the player leaves the playing states.
            if (!mPlayer.isPlaying()) return;
            mPlayer.dispatchProgress();
            mHandler.postDelayed(this, 1000);
        }
    };

    public ControlWrapper(VideosView player) {
        mPlayer = player;
    }

    public void startProgress() {
        // Removing first keeps a second start from running two loops at once.
        mHandler.removeCallbacks(mProgress);
        mHandler.post(mProgress);
    }

    public void stopProgress() {
        mHandler.removeCallbacks(mProgress);
    }
}

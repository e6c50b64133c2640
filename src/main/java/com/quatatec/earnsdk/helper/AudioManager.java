/*
 * Plays short effects and one looping background track from res/raw. Each is gated by an on/off
 * flag kept in SPUtils that defaults to true. Every effect gets a fresh MediaPlayer that frees
 * itself when done. The background track reuses one static player that is paused but never
 * released, so the next playBgMusic resumes it. setMusicOn saves the flag and then starts or
 * pauses the track.
 */
package com.quatatec.earnsdk.helper;

import android.media.MediaPlayer;
import android.util.Log;

import com.quatatec.commoncore.utils.ContextUtils;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.earnsdk.R;

/** Sound effects and looping background music from res/raw; a player failure is only logged. */
public class AudioManager {
    private static final String TAG = "AudioManager";
    /**
     * The only background player, created lazily by playBgMusic and kept for the life of the
     * process.
     */
    private static MediaPlayer sBgPlayer;

    public static boolean isMusicOn() {
        return SPUtils.get("sp_music_on", true);
    }

    public static boolean isSoundOn() {
        return SPUtils.get("sp_sound_on", true);
    }

    public static void setMusicOn(boolean on) {
        SPUtils.put("sp_music_on", on);
        if (on) {
            playBgMusic();
        } else {
            stopBgMusic();
        }
    }

    public static void setSoundOn(boolean on) {
        SPUtils.put("sp_sound_on", on);
    }

    public static void playClickSound() {
        play(R.raw.snd_click);
    }

    public static void playGoldSound() {
        play(R.raw.snd_gold);
    }

    public static void playTaskSound() {
        play(R.raw.snd_task);
    }

    public static void playSignSound() {
        play(R.raw.snd_sign);
    }

    public static void playJiangSound() {
        play(R.raw.snd_jiang);
    }

    private static void play(int resId) {
        // The flag is read on every call, so setSoundOn applies to the next effect without further
        // steps.
        if (!isSoundOn()) return;
        try {
            MediaPlayer player = MediaPlayer.create(ContextUtils.getContext(), resId);
            // create returns null when the player cannot be prepared; in that case nothing plays
            // and nothing needs releasing.
            if (player == null) return;
            // No field keeps this player, so releasing it on completion is the only place it is
            // freed.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception e) {
            Log.w(TAG, "sound failed", e);
        }
    }

    public static void playBgMusic() {
        if (!isMusicOn()) return;
        try {
            if (sBgPlayer == null) {
                sBgPlayer = MediaPlayer.create(ContextUtils.getContext(), R.raw.snd_bg);
                // The field stays null, so the next call tries to create the player again.
                if (sBgPlayer == null) return;
                sBgPlayer.setLooping(true);
            }
            // The isPlaying check lets repeated calls leave a running track undisturbed.
            if (!sBgPlayer.isPlaying()) sBgPlayer.start();
        } catch (Exception e) {
            Log.w(TAG, "music failed", e);
        }
    }

    public static void stopBgMusic() {
        try {
            // The track is paused rather than released, so its position is kept and playBgMusic
            // resumes from it.
            if (sBgPlayer != null && sBgPlayer.isPlaying()) sBgPlayer.pause();
        } catch (Exception e) {
            Log.w(TAG, "music stop failed", e);
        }
    }
}

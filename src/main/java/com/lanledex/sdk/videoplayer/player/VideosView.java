/*
 * Plays one video URL with a MediaPlayer drawing into a centred SurfaceView. It keeps its own play
 * state and sends every change to the attached components and one optional listener. start()
 * creates and prepares the player lazily; release drops it, so a later start loads again. Progress
 * comes from the ControlWrapper loop while playing.
 */
package com.lanledex.sdk.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.lanledex.sdk.opensdk.LogUtil;
import com.lanledex.sdk.videoplayer.controller.ControlWrapper;
import com.lanledex.sdk.videoplayer.controller.IControlComponent;

import java.util.ArrayList;
import java.util.List;

/** The ad SDK's video player: a MediaPlayer drawing into a SurfaceView, with control components on top. */
public class VideosView extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * STATE_RESUME marks playing again after a pause; isPlaying treats it like STATE_PLAYING.
     */
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5, STATE_RESUME = 9;

    public interface OnStateListener {
        void onPlayStateChanged(int playState);
    }

    private final List<IControlComponent> mComponents = new ArrayList<>();
    private final ControlWrapper mWrapper = new ControlWrapper(this);
    private final SurfaceView mSurface;
    private SurfaceHolder mHolder;
    private MediaPlayer mPlayer;
    private String mUrl;
    private int mState = STATE_IDLE;
    /**
     * Set by start and cleared by pause, so a pause while preparing keeps onPrepared from starting
     * playback.
     */
    private boolean mStartWhenPrepared;
    private OnStateListener mListener;

    public VideosView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mSurface = new SurfaceView(context);
        mSurface.getHolder().addCallback(this);
        addView(mSurface, new LayoutParams(-1, -1, Gravity.CENTER));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setOnStateListener(OnStateListener listener) {
        mListener = listener;
    }

    public View getVideoView() {
        return this;
    }

    public void addControlComponent(IControlComponent c) {
        mComponents.add(c);
        c.attach(mWrapper);
        addView(c.getView(), new LayoutParams(-1, -1));
    }

    /** Starts loading, or plays on after prepare / pause. A finished or failed video stays as it is. */
    public void start() {
        // With an existing player only PREPARED and PAUSED react below. PREPARING waits for
        // onPrepared to call start again, and the other states change nothing.
        mStartWhenPrepared = true;
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnVideoSizeChangedListener(this);
            if (mHolder != null) mPlayer.setDisplay(mHolder);
            try {
                // An empty URL leads to the error state rather than a crash.
                if (TextUtils.isEmpty(mUrl)) throw new IllegalArgumentException("no url");
                mPlayer.setDataSource(mUrl);
                setPlayState(STATE_PREPARING);
                mPlayer.prepareAsync();
            } catch (Exception e) {
                LogUtil.i("VideosView", "play " + mUrl + ": " + e);
                setPlayState(STATE_ERROR);
            }
        } else if (mState == STATE_PREPARED) {
            mPlayer.start();
            setPlayState(STATE_PLAYING);
        } else if (mState == STATE_PAUSED) {
            mPlayer.start();
            // Resuming reports STATE_RESUME, not STATE_PLAYING, though both count as playing.
            setPlayState(STATE_RESUME);
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (isPlaying()) {
            mPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void release() {
        mWrapper.stopProgress();
        // Without a player, release only stops the progress loop and leaves the state as it is.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            setPlayState(STATE_IDLE);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && (mState == STATE_PLAYING || mState == STATE_RESUME);
    }

    /** Called by ControlWrapper's progress loop, which runs only while playing. */
    public void dispatchProgress() {
        // Needs a non-null player. That holds while the loop runs, because release stops the loop
        // before dropping the player.
        int duration = mPlayer.getDuration(), position = mPlayer.getCurrentPosition();
        for (IControlComponent c : mComponents) c.setProgress(duration, position);
    }

    private void setPlayState(int state) {
        mState = state;
        // Any state other than PLAYING and RESUME stops the progress loop, so pause, completion,
        // error and release all end it.
        if (!isPlaying()) mWrapper.stopProgress();
        for (IControlComponent c : mComponents) c.onPlayStateChanged(state);
        if (mListener != null) mListener.onPlayStateChanged(state);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPlayState(STATE_PREPARED);
        if (mStartWhenPrepared) start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.i("VideosView", "error " + what + "/" + extra);
        setPlayState(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
        // Skips zero sizes and a view not yet laid out, which would give an infinite or zero
        // scale.
        if (w == 0 || h == 0 || getWidth() == 0) return;
        // Fits the video inside the view and keeps its aspect ratio: a 1920x1080 video in a
        // 1080x1920 view gives s = min(0.5625, 1.78) = 0.5625, so the surface is 1080x607,
        // centred.
        float s = Math.min(getWidth() / (float) w, getHeight() / (float) h);
        mSurface.setLayoutParams(new LayoutParams((int) (w * s), (int) (h * s), Gravity.CENTER));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        // A player made before the surface existed gets its display here.
        if (mPlayer != null) mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mPlayer != null) mPlayer.setDisplay(null);
    }
}

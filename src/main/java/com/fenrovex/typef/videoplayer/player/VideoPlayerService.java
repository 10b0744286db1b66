/*
 * An Android bound service that holds one IMediaPlayer at a time and lets a client choose its
 * kind: an ijk streaming player, a plain ijk player, or an AndroidMediaPlayer. Each create method
 * first tears down the current player through removePlayer. It then builds the new player and
 * attaches the shared prepared and size listeners, which relay events to the VideoStateListener
 * set by setVideoStateListener. A client creates a player, gives it a SurfaceHolder with
 * setDisplay, sets the source with prepareDataSource and calls play; the playback methods do
 * nothing while no player exists. onDestroy calls release, which resets and frees the player.
 */
package com.fenrovex.typef.videoplayer.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fenrovex.typef.videoplayer.IjkMediaPlayerUtil;
import com.fenrovex.typef.videoplayer.player.view.IPlayer;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerService extends Service implements IPlayer {
    private static final String TAG = "VideoPlayerService";
    /**
     * The single current player; each create method replaces it, and it is null before the first
     * create and after release or releasePlayer.
     */
    private IMediaPlayer mMediaPlayer;
    private VideoStateListener mVideoStateListener;

    /**
     * Set to true by createIjkStreamingPlayer and false by createIjkPlayer; createAndroidPlayer
     * leaves it unchanged.
     */
    private boolean isIjkStream = false;

    /**
     * Returns null when no player has been created or after it was released.
     */
    public IMediaPlayer getPlayer() {
        return mMediaPlayer;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Any previous player is released before the streaming player is created.
     */
    public IMediaPlayer createIjkStreamingPlayer() {

        isIjkStream = true;
        removePlayer();
        // The listeners are attached right after creation, so prepared and size events from the
        // new player reach mVideoStateListener.
        mMediaPlayer = IjkMediaPlayerUtil.createStreamingPlayer();
        setupListener(mMediaPlayer);
        return mMediaPlayer;

    }

    /**
     * Mirrors createIjkStreamingPlayer: any previous player is released first.
     */
    public IMediaPlayer createIjkPlayer() {
        isIjkStream = false;
        removePlayer();
        mMediaPlayer = IjkMediaPlayerUtil.createIjkPlayer();
        setupListener(mMediaPlayer);
        return mMediaPlayer;
    }


    /**
     * Any previous player is released first, and isIjkStream keeps its old value.
     */
    public IMediaPlayer createAndroidPlayer() {
        removePlayer();
        mMediaPlayer = new AndroidMediaPlayer();
        setupListener(mMediaPlayer);
        return mMediaPlayer;
    }

    /**
     * The teardown runs in a fixed order: detach the surface, stop, reset, release, then clear the
     * field so later calls see no player.
     */
    private void removePlayer() {
        if (mMediaPlayer != null) {
            // Detaching the display first leaves the SurfaceHolder free for the next player's
            // setDisplay.
            mMediaPlayer.setDisplay(null);
            // A player that stopStream already stopped and reset is idle, where stop can throw.
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "#removePlayer() stop: " + e.getMessage());
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Both listeners are fields shared by every player this service creates, so replacing the
     * player does not change where events go.
     */
    private void setupListener(IMediaPlayer player) {
        player.setOnPreparedListener(mPreparedListener);
        player.setOnVideoSizeChangedListener(mSizeChangedListener);
    }

    /**
     * Does nothing when no player exists, so it must follow one of the create methods.
     */
    public void setDisplay(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    /**
     * The listener may be null; both relays check for null before forwarding.
     */
    public void setVideoStateListener(VideoStateListener listener) {
        mVideoStateListener = listener;
    }

    /**
     * The int is widened to long for IMediaPlayer.seekTo; the call is ignored when no player
     * exists.
     */
    public void seekTo(int ms) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(ms);
        }
    }

    /**
     * Stops and releases the player, then clears the field so a repeat call does nothing.
     */
    public void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width,
                                       int height, int sarNum, int sarDen) {
            if (mVideoStateListener != null) {
                // Only width and height are forwarded; the sample aspect ratio values are dropped.
                mVideoStateListener.onVideoSizeChanged(width, height);
            }
        }
    };

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mVideoStateListener != null) {
                // Only the duration is reported here; playback begins only when play is called.
                mVideoStateListener.onPrepared(mp.getDuration());
            }
        }
    };


    @Override
    public IBinder onBind(Intent arg0) {
        // Each bind returns a new binder, but every binder returns this same service instance.
        return new VideoPlayerService.VideoServiceBinder();
    }

    public class VideoServiceBinder extends Binder {
        public VideoPlayerService getService() {
            return VideoPlayerService.this;
        }
    }

    @Override
    public void prepareDataSource(String resource) throws IllegalArgumentException, IOException {
        // Both null and empty strings throw before the player is touched.
        if (TextUtils.isEmpty(resource)) {
            throw new IllegalArgumentException(
                    "URL must not be null or empty");
        }
        if (mMediaPlayer != null) {
            // This sets the data source only, and it is where the IOException declared by this
            // method can come from.
            mMediaPlayer.setDataSource(resource);
        } else {
            // With no player created, the path is dropped and only a warning is logged.
            Log.w(TAG, "#prepareResource() err: Player is null");
        }

    }

    @Override
    public void prepareDataSource(String videoPath, boolean b) {

    }

    @Override
    public void pause() {
        // isPlaying returns false for a null player, so pause is only called on a player that
        // exists and is playing.
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void play() {
        // Does nothing if no player was created.
        if (mMediaPlayer != null && !isPlaying()) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void seekTo(long ms) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(ms);
        }
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            // The player is reset before it is released, and clearing the field makes a second
            // call, such as onDestroy after an explicit release, do nothing.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


}

/*
 * An Android bound service that owns a FilterVideoView and forwards IPlayer calls such as
 * prepareDataSource, play, pause, seekTo and release to it. The view is built in onCreate and
 * released in onDestroy. Clients bind, receive a VideoServiceBinder and call getService to reach
 * this instance directly. Every playback method checks the view for null, so after release those
 * calls do nothing; prepareDataSource instead logs a warning. The autoStart flag passed to the
 * two-argument prepareDataSource is kept in mAutoStart, which the prepared listener reads to
 * decide whether to call play.
 */
package com.fenrovex.typef.videoplayer.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.fenrovex.typef.videoplayer.filter.FilterVideoView;
import com.fenrovex.typef.videoplayer.player.view.IPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerService extends Service implements IPlayer {
    private static final String TAG = "VideoPlayerService";
    /**
     * The view that does the playback; it is null before onCreate and after releasePlayer or
     * release, which is why every method checks it.
     */
    private FilterVideoView mFilterVideoView;
    private VideoStateListener mVideoStateListener;
    /**
     * Written by the two-argument prepareDataSource and read by mPreparedListener to decide
     * whether to start playback once preparation completes.
     */
    private boolean mAutoStart;

    /**
     * Returns null after the player has been released, so callers must check.
     */
    public FilterVideoView getPlayerView() {
        return mFilterVideoView;
    }


    public void createPlayer() {
        // Replaces the field without releasing any existing view; onCreate calls this once per
        // service instance.
        mFilterVideoView = new FilterVideoView(this);
    }

    public void releasePlayer() {
        if (mFilterVideoView != null) {
            mFilterVideoView.release();
            // Clearing the field makes a second call do nothing and makes later playback calls
            // skip the view.
            mFilterVideoView = null;
        }
    }


    @Override
    public void onDestroy() {
        // Releasing before super.onDestroy frees the view while the service is still alive.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Start VideoPlayer:
        createPlayer();
    }

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width,
                                       int height, int sarNum, int sarDen) {
            if (mVideoStateListener != null) {
                // Only width and height are passed on; the sample aspect ratio numerator and
                // denominator are dropped.
                mVideoStateListener.onVideoSizeChanged(width, height);
            }
        }
    };

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mVideoStateListener != null) {
                // The duration is reported first, then play runs if autoStart was requested; play
                // itself skips a view that is already playing.
                mVideoStateListener.onPrepared(mp.getDuration());
            }
            if (mAutoStart) {
                play();
            }
        }
    };


    @Override
    public IBinder onBind(Intent arg0) {
        // Each bind returns a new binder, but every binder hands back this same service instance.
        return new PlayerService.VideoServiceBinder();
    }

    public class VideoServiceBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }


    @Override
    public boolean isPlaying() {
        return mFilterVideoView != null && mFilterVideoView.isPlaying();
    }

    @Override
    public void prepareDataSource(String videoPath) {
        // TextUtils.isEmpty is true for both null and "", so either value throws before the view
        // is touched.
        if (TextUtils.isEmpty(videoPath)) {
            throw new IllegalArgumentException(
                    "URL must not be null or empty");
        }
        if (mFilterVideoView != null) {
            mFilterVideoView.prepareDataSource(videoPath);

        } else {
            Log.w(TAG, "#prepareResource() err: Player is null");
        }


    }

    @Override
    public void prepareDataSource(String videoPath, boolean autoStart) {
        // The flag is stored before the path is checked, so it is updated even when the call then
        // throws.
        mAutoStart = autoStart;
        if (TextUtils.isEmpty(videoPath)) {
            throw new IllegalArgumentException(
                    "URL must not be null or empty");
        }
        if (mFilterVideoView != null) {
            mFilterVideoView.prepareDataSource(videoPath, autoStart);

        } else {
            Log.w(TAG, "#prepareResource() err: Player is null");
        }
    }

    @Override
    public void pause() {
        // isPlaying already returns false for a null view, so the view is only dereferenced when
        // it exists and is playing.
        if (isPlaying()) {
            mFilterVideoView.pause();
        }
    }

    @Override
    public void play() {
        // Does nothing after release, when the view is null.
        if (mFilterVideoView != null && !isPlaying()) {
            mFilterVideoView.play();
        }
    }

    @Override
    public void seekTo(long seekms) {
        if (mFilterVideoView != null) {
            // The position is passed through unchanged; with no view the seek is silently ignored.
            mFilterVideoView.seekTo(seekms);
        }
    }

    @Override
    public void release() {
        if (mFilterVideoView != null) {
            mFilterVideoView.release();
            mFilterVideoView = null;
        }
    }


}

/*
 * prepareDataSource makes or resets the player, and attachPlayer wires its listeners and the
 * surface. preparedListener then applies what was asked while the player was not ready: mute, the
 * position saved in timeCurrentPosition, and autoStart. Until prepared is true, play, pause and
 * seekTo only record the request. The surface may appear before or after the player, so both
 * onSurfaceTextureAvailable and attachPlayer hand it over. onMeasure and onLayout size and centre
 * the inner TextureView so that its rotation and flips, applied as view transforms, keep the
 * picture inside this view.
 */
package com.fenrovex.typef.videoplayer.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.fenrovex.typef.videoplayer.IjkMediaPlayerUtil;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view of the viewer, the editors and the camera's live view: one IMediaPlayer drawn on a
 * TextureView that can be rotated and flipped. The player is either handed in (setMediaPlayer,
 * owned by VideoPlayerService) or created here on the first prepareDataSource; only a player
 * created here is released here. The GL filter is kept for the editors and the export, the preview
 * draws the frames as they come.
 */
public class FilterVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "FilterVideoView";

    private final TextureView textureView;
    /**
     * Used only to post prepares onto the main thread; release removes anything still queued.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IMediaPlayer mediaPlayer;
    /**
     * True only for a player created by prepareDataSource; only such a player is stopped and
     * released by this view.
     */
    private boolean ownPlayer;
    private Surface surface;

    /**
     * Kept so that unSuspend and reTryVideoSource can prepare the same source again.
     */
    private String dataSource;
    /**
     * Set by each prepareDataSource and cleared by removePlayer; this view only reports it.
     */
    private boolean prepareDataSource;
    /**
     * Becomes true only in preparedListener, and is cleared whenever the player is swapped, reset,
     * stopped or dropped.
     */
    private boolean prepared;
    /**
     * Whether the player starts once prepared; play and pause set it while the player is
     * unprepared.
     */
    private boolean autoStart;
    private boolean createNewMediaPlayer;
    private boolean muted;
    /**
     * Position in ms that the next prepare restores; 0 means start from the beginning.
     */
    private long timeCurrentPosition;

    private GlFilter currentFilter;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Reported only by a player this view created. Both stay 0 until then, which keeps onMeasure
     * from changing the shape.
     */
    private int videoWidth;
    private int videoHeight;

    private Function0<Unit> callbackWhenPlayerPrepared;
    private Function0<Unit> onCompletionListener;

    public FilterVideoView(Context context) {
        this(context, null);
    }

    public FilterVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    //region player
    public void setMediaPlayer(IMediaPlayer player) {
        // Setting the same player again changes nothing and keeps its prepared state.
        if (player == mediaPlayer) return;
        // A player this view created is released before it is replaced. A previous handed-in
        // player is just dropped, and the mp != mediaPlayer check ignores its later prepared
        // callbacks.
        releaseOwnPlayer();
        mediaPlayer = player;
        ownPlayer = false;
        // The state of a handed-in player is unknown here, so play waits for its next prepare.
        prepared = false;
        attachPlayer();
    }

    public void setCallbackWhenPlayerPrepared(Function0<Unit> callback) {
        callbackWhenPlayerPrepared = callback;
    }

    public void setOnCompletionListener(Function0<Unit> listener) {
        onCompletionListener = listener;
    }

    public boolean isCreateNewMediaPlayer() {
        return createNewMediaPlayer;
    }

    /** The next prepareDataSource plays on a new player of its own instead of the current one. */
    public void setCreateNewMediaPlayer(boolean createNewMediaPlayer) {
        this.createNewMediaPlayer = createNewMediaPlayer;
    }

    public boolean isPrepareDataSource() {
        return prepareDataSource;
    }

    public void setPrepareDataSource(boolean prepareDataSource) {
        this.prepareDataSource = prepareDataSource;
    }

    public void prepareDataSourceOnMainThread(final String path) {
        // Posted rather than run directly so that callers off the main thread can use it; this
        // prepare always starts playback.
        mainHandler.post(() -> prepareDataSource(path, true));
    }

    public void prepareDataSource(String path) {
        prepareDataSource(path, false);
    }

    public void prepareDataSource(String path, boolean autoStart) {
        this.autoStart = autoStart;
        dataSource = path;
        prepareDataSource = true;
        prepared = false;
        // A new own player is made when there is none or one was requested; the request is used
        // up.
        if (mediaPlayer == null || createNewMediaPlayer) {
            releaseOwnPlayer();
            mediaPlayer = IjkMediaPlayerUtil.createIjkPlayer();
            ownPlayer = true;
            createNewMediaPlayer = false;
            attachPlayer();
        } else {
            // reset puts the current player back to idle so it accepts a new data source.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepareDataSource " + path + ": " + e.getMessage());
        }
    }

    private void attachPlayer() {
        if (mediaPlayer == null) return;
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        // When there is no surface yet, onSurfaceTextureAvailable gives it to the player later.
        if (surface != null) mediaPlayer.setSurface(surface);
        // A handed-in player reports its size to its own service.
        if (ownPlayer) mediaPlayer.setOnVideoSizeChangedListener(sizeListener);
    }

    private final IMediaPlayer.OnVideoSizeChangedListener sizeListener = (mp, width, height, sarNum, sarDen) -> {
        // Ignores sizes from a player that is no longer this view's.
        if (mp != mediaPlayer) return;
        videoWidth = width;
        videoHeight = height;
        // A new video size changes the aspect ratio used in onMeasure.
        requestLayout();
    };

    private final IMediaPlayer.OnPreparedListener preparedListener = mp -> {
        if (mp != mediaPlayer) return;
        prepared = true;
        // The steps run in this order: mute, restore the saved position, start if asked, then
        // notify the caller.
        if (muted) mp.setVolume(0f, 0f);
        if (timeCurrentPosition > 0) mp.seekTo(timeCurrentPosition);
        if (autoStart) mp.start();
        if (callbackWhenPlayerPrepared != null) callbackWhenPlayerPrepared.invoke();
    };

    private final IMediaPlayer.OnCompletionListener completionListener = mp -> {
        if (onCompletionListener != null) onCompletionListener.invoke();
    };

    public void muteAudio() {
        muted = true;
        if (mediaPlayer != null) mediaPlayer.setVolume(0f, 0f);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void play() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        } else {
            // Not ready yet: preparedListener starts playback once the prepare completes.
            autoStart = true;
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared) {
            // Saved so that a later prepare, for example after suspend, resumes here.
            timeCurrentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        } else {
            autoStart = false;
        }
    }

    public void seekTo(long ms) {
        // Stored first so that the position also holds for a prepare that is still pending.
        timeCurrentPosition = ms;
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo(ms);
    }

    public long getTimeCurrentPosition() {
        if (mediaPlayer != null && prepared) return mediaPlayer.getCurrentPosition();
        return timeCurrentPosition;
    }

    public void setTimeCurrentPosition(long timeCurrentPosition) {
        this.timeCurrentPosition = timeCurrentPosition;
    }

    /** Stops playback back to the start; the source has to be prepared again to play. */
    public void stop(Function0<Unit> onStopped) {
        if (mediaPlayer != null && prepared) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop: " + e.getMessage());
            }
        }
        // Cleared even when nothing was playing, and onStopped always runs, synchronously.
        prepared = false;
        timeCurrentPosition = 0;
        if (onStopped != null) onStopped.invoke();
    }

    /** Gives the player up while the video is exported; unSuspend prepares it again. */
    public void suspend() {
        // Saved from the live player while it is still there.
        timeCurrentPosition = getTimeCurrentPosition();
        // A handed-in player only loses its surface; its owner keeps it.
        if (mediaPlayer != null && !ownPlayer) mediaPlayer.setSurface(null);
        releaseOwnPlayer();
        mediaPlayer = null;
        prepared = false;
    }

    public void unSuspend(long currentPosition, boolean isUpdateFilter, GlFilter filter) {
        if (isUpdateFilter) setFilter(filter);
        timeCurrentPosition = currentPosition;
        // After suspend there is no player, so this creates a new own player even if one was
        // handed in before; preparedListener then seeks to currentPosition without starting. If no
        // source was ever prepared, only the filter and the position change.
        if (dataSource != null) prepareDataSource(dataSource, false);
    }

    public void reTryVideoSource(long currentPosition, boolean isUpdateFilter, GlFilter filter) {
        unSuspend(currentPosition, isUpdateFilter, filter);
    }

    /** Detaches the player from this view; the view plays nothing until a new source is prepared. */
    public void removePlayer() {
        // A handed-in player is unhooked from this view but not stopped or released; its owner
        // still holds it.
        if (mediaPlayer != null && !ownPlayer) {
            mediaPlayer.setSurface(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
        }
        releaseOwnPlayer();
        mediaPlayer = null;
        prepared = false;
        prepareDataSource = false;
    }

    public void release() {
        removePlayer();
        // Also drops any prepare still queued by prepareDataSourceOnMainThread.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void releaseOwnPlayer() {
        if (mediaPlayer != null && ownPlayer) {
            try {
                // stop can throw in some player states; release still runs after the log.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop: " + e.getMessage());
            }
            mediaPlayer.release();
            mediaPlayer = null;
            ownPlayer = false;
        }
    }
    //endregion

    //region filter and transform
    public void setFilter(GlFilter filter) {
        currentFilter = filter;
    }

    public GlFilter getCurrentFilter() {
        return currentFilter;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        applyTransform();
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
        applyTransform();
    }

    /** Turns the picture clockwise by 0, 90, 180 or 270 degrees, keeping it inside the view. */
    public void rotate(int degrees) {
        // Normalises any int to 0..359: -90 gives 270, and 450 gives 90.
        rotation = ((degrees % 360) + 360) % 360;
        // Layout depends on whether the turn is a quarter turn, so the view is measured again.
        requestLayout();
        applyTransform();
    }

    private void applyTransform() {
        // Rotation and flips are view transforms on the TextureView, around its centre by default,
        // so the frames themselves are untouched.
        textureView.setRotation(rotation);
        textureView.setScaleX(flipHorizontal ? -1f : 1f);
        textureView.setScaleY(flipVertical ? -1f : 1f);
    }

    private boolean isQuarterTurn() {
        return rotation == 90 || rotation == 270;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the TextureView to the full size first; the branches below measure it again
        // when they change the sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if ((widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) && videoWidth > 0 && videoHeight > 0) {
            // Not held on both sides (the live view), the view takes the picture's shape as shown,
            // as large as it fits.
            float ratio = isQuarterTurn() ? (float) videoHeight / videoWidth : (float) videoWidth / videoHeight;
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Height follows width when the height is free and either the width is fixed, the
            // height is unbounded, or the derived height fits; otherwise width follows height.
            // With both specs AT_MOST at 1080x600 and a ratio of 1.778, 1080/1.778 = 607.5 does
            // not fit, so the width becomes round(600*1.778) = 1067.
            if (heightMode != MeasureSpec.EXACTLY && (widthMode == MeasureSpec.EXACTLY
                    || heightMode == MeasureSpec.UNSPECIFIED || width / ratio <= height)) {
                height = Math.round(width / ratio);
            } else if (widthMode != MeasureSpec.EXACTLY) {
                width = Math.round(height * ratio);
            }
            setMeasuredDimension(width, height);
            textureView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (isQuarterTurn()) {
            // Turned a quarter, the picture is laid out with width and height swapped.
            textureView.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Quarter turns lay the child out with its sides swapped and centred: a 1080x608 view gets
        // a 608x1080 child at left 236, top -236, which the 90-degree rotation brings back over
        // the view.
        int childWidth = isQuarterTurn() ? height : width;
        int childHeight = isQuarterTurn() ? width : height;
        int childLeft = (width - childWidth) / 2;
        int childTop = (height - childHeight) / 2;
        textureView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }

    /** Hands the frame on screen, turned and flipped as shown, to the callback. */
    public void captureCurrentFrame(Function1<Bitmap, Unit> callback) {
        // getBitmap returns the texture content without the view's rotation and flips, so they are
        // applied here.
        Bitmap frame = textureView.getBitmap();
        // Without a frame the callback is never called; only a log line is written.
        if (frame == null) {
            Log.e(TAG, "captureCurrentFrame: no frame on screen");
            return;
        }
        if (rotation != 0 || flipHorizontal || flipVertical) {
            Matrix matrix = new Matrix();
            // The mirrors are applied before the turn.
            matrix.postScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
            matrix.postRotate(rotation);
            Bitmap turned = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
            // createBitmap can return the same bitmap when the matrix changes nothing; only a new
            // copy lets the original be recycled.
            if (turned != frame) frame.recycle();
            frame = turned;
        }
        // The callback runs on the calling thread and owns the bitmap from here on.
        callback.invoke(frame);
    }
    //endregion

    //region surface
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the texture each time it becomes available; players attached later get the surface
        // through attachPlayer.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detached before the release so the player stops drawing into a released surface.
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
    //endregion
}

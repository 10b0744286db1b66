/*
 * Links a thumbnail strip to a player through VideoController, converting between pixels of scroll
 * and milliseconds by the ratio of durationVideo to widthTimeLine. Two tasks run on the view's
 * message queue: one polls the player every 30 ms and scrolls the strip to match, and the other
 * polls the scroll offset after a touch ends to find when a fling has settled. While userScrolling
 * and seeking are set, scroll changes seek the player and the poll leaves the strip alone.
 * setPropertyVideo must supply a positive duration and width first, or neither direction does
 * anything.
 */
package com.fenrovex.typef.screen.browsing.playingvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

/**
 * Scrolls the strip of video thumbnails under the centred info line. While the video plays the
 * strip follows the playback position; when the user drags or flings it, the video is sought to
 * the time under the line. Times given to and read from the strip are relative to the start of
 * the trimmed range (0 when untrimmed).
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private static final long TIME_INTERVAL = 30L;
    private static final long SCROLL_STOP_CHECK_INTERVAL = 50L;

    @Nullable
    private VideoController videoController;
    private float durationVideo = 0f;
    private int widthTimeLine = 0;
    /**
     * Offset in ms of the strip's start within the video; it is added when seeking and subtracted
     * when following.
     */
    private long timeStartTrimming = 0L;

    private boolean seeking = false;
    private boolean paused = false;
    private boolean ended = false;

    private boolean subscribed = false;
    private boolean userScrolling = false;
    private boolean touching = false;
    private boolean playingBeforeTouch = false;
    private int lastScrollX = 0;

    /**
     * Reposts itself while subscribed; clearing subscribed and removing the callbacks ends the
     * chain.
     */
    private final Runnable timeControllerTask = new Runnable() {
        @Override
        public void run() {
            followVideo();
            if (subscribed) {
                postDelayed(this, TIME_INTERVAL);
            }
        }
    };

    /**
     * The offset is sampled on every check, and two equal samples in a row mean any fling has
     * ended; a touch still in progress stops the checks.
     */
    private final Runnable scrollStopTask = new Runnable() {
        @Override
        public void run() {
            if (touching) return;
            if (getScrollX() == lastScrollX) {
                onScrollStopped();
            } else {
                lastScrollX = getScrollX();
                postDelayed(this, SCROLL_STOP_CHECK_INTERVAL);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param duration length in ms that the thumbnails cover
     * @param widthTimeLine width in px of the thumbnails, the scroll range for that duration
     */
    public void setPropertyVideo(float duration, int widthTimeLine) {
        this.durationVideo = duration;
        this.widthTimeLine = widthTimeLine;
        this.ended = false;
    }

    /**
     * The thumbnails show only [startMs, endMs]; positions are offset by startMs.
     */
    public void setTimeTrimming(long startMs, long endMs) {
        this.timeStartTrimming = startMs;
    }

    public void setVideoController(@Nullable VideoController videoController) {
        this.videoController = videoController;
    }

    public void subscribeTimeController() {
        paused = false;
        // Removing first keeps a single polling chain even when subscribe is called twice.
        removeCallbacks(timeControllerTask);
        subscribed = true;
        post(timeControllerTask);
    }

    public void unsubscribeTimeController() {
        subscribed = false;
        removeCallbacks(timeControllerTask);
    }

    /**
     * @param timePosition time in ms from the start of the strip
     */
    public void scrollToPosition(float timePosition) {
        // A zero duration or width would divide by zero, so nothing scrolls until setPropertyVideo
        // has run. Example: with 10000 ms over 2000 px, position 2500 scrolls to 2500 / 10000 *
        // 2000 = 500 px; 12000 clamps to 10000, scrolls to 2000 and marks the strip ended.
        if (durationVideo <= 0f || widthTimeLine <= 0) return;
        float time = Math.max(0f, Math.min(durationVideo, timePosition));
        ended = time >= durationVideo;
        scrollTo(Math.round(time / durationVideo * widthTimeLine), 0);
    }

    public void scrollToLast() {
        ended = true;
        scrollTo(widthTimeLine, 0);
        if (videoController != null) {
            videoController.updateTimeLineSeekBar(durationVideo);
        }
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isEnded() {
        return ended;
    }

    private void followVideo() {
        VideoController controller = videoController;
        // Skipped while the user holds or flings the strip, so the poll does not fight the touch.
        if (controller == null || seeking || userScrolling || !controller.videoIsPlaying()) return;
        // Example: with the player at 13000 ms, a trim start of 3000 and a duration of 10000, this
        // gives 10000, which reaches the end and calls scrollToLast; a player before the trim
        // start counts as 0.
        float position = controller.getCurrentPositionVideo() - timeStartTrimming;
        if (position < 0f) position = 0f;
        if (durationVideo > 0f && position >= durationVideo) {
            scrollToLast();
        } else {
            // The scroll this causes does not seek back, since onScrollChanged acts only while
            // userScrolling is set.
            scrollToPosition(position);
            controller.updateTimeLineSeekBar(position);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                userScrolling = true;
                seeking = true;
                // A pending stop check from an earlier fling is dropped so it cannot end this
                // touch.
                removeCallbacks(scrollStopTask);
                if (videoController != null && videoController.videoIsPlaying()) {
                    // Remembers that playback was running, so the stop handler calls
                    // unkeepFrameVideo once the strip settles.
                    playingBeforeTouch = true;
                    videoController.keepFrameVideo();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                lastScrollX = getScrollX();
                // The strip may still fling after the finger lifts, so the end of scrolling is
                // found by polling rather than here.
                postDelayed(scrollStopTask, SCROLL_STOP_CHECK_INTERVAL);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        VideoController controller = videoController;
        if (!userScrolling || controller == null || durationVideo <= 0f || widthTimeLine <= 0) return;
        // Inverse of scrollToPosition: with 10000 ms over 2000 px and a trim start of 3000, an
        // offset of 500 px is 2500 ms into the strip and seeks the video to 5500.
        float time = Math.max(0f, Math.min(durationVideo, l * durationVideo / widthTimeLine));
        ended = time >= durationVideo;
        controller.seekVideoTo(timeStartTrimming + time);
        controller.updateTimeLineSeekBar(time);
    }

    private void onScrollStopped() {
        userScrolling = false;
        seeking = false;
        if (playingBeforeTouch) {
            playingBeforeTouch = false;
            if (videoController != null) {
                videoController.unkeepFrameVideo();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both tasks so neither runs after the view leaves the window.
        unsubscribeTimeController();
        removeCallbacks(scrollStopTask);
    }

    /**
     * The player side of a timeline: positions are in ms of the video.
     */
    public interface VideoController {
        void seekVideoTo(float currentPosition);

        void updateTimeLineSeekBar(float currentPosition);

        long getCurrentPositionVideo();

        boolean videoIsPlaying();

        void onPauseVideo();

        void keepFrameVideo();

        void unkeepFrameVideo();
    }
}

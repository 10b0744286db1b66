/*
 * Shows a video timeline in one of two modes, chosen by initTimeLineView. For local videos it
 * drives a thumbnail strip and a scrolling view tied to a VideoController. For remote playback it
 * shows a plain SeekBar with start and end time labels. In remote mode, startVideo polls the
 * controller every 100 ms on the main thread to advance the bar, pauseVideo stops that poll, and
 * seek bar drags call seekVideoTo. initTimeLineView must run before start or pause, because it
 * sets the mode flag and the controller that those calls read.
 */
package com.fenrovex.typef.screen.browsing.playingvideo

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.browsing.playingvideo.CustomHorizontalScrollView.VideoController
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.toMainThread
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.AsyncSubject
import kotlinx.android.synthetic.main.timeline_view.view.*
import java.util.concurrent.TimeUnit
import kotlin.math.max

class TimeLineView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    companion object {
        /**
         * Polling period in milliseconds for the remote seek bar, so the bar checks the position
         * up to ten times per second.
         */
        private const val TIME_INTERVAL = 100L
    }

    /**
     * Set by initTimeLineView, and every later method branches on it. It starts false, so calls
     * made before init take the remote branch.
     */
    private var isPlayVideoLocal = false
    private var playBackController: VideoController? = null
    /**
     * Position in ms that onStopTrackingTouch seeks to. It is set when a touch starts and updated
     * only by user drags.
     */
    private var positionSeek = 0f

    /**
     * Declared var because a disposed CompositeDisposable disposes anything added to it straight
     * away, so onAttachedToWindow has to replace it.
     */
    private var disposables = CompositeDisposable()

    var rtspVideoCompleted: (() -> Unit)? = null

    init {
        inflate(context, R.layout.timeline_view, this)
    }

    val videoDuration: Long
        get() = timeLine.durationVideo

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a fresh container, a view that is detached and reattached would have each new
        // poll disposed as soon as startVideo adds it.
        if (disposables.isDisposed) disposables = CompositeDisposable()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
        disposables.dispose()
    }

    /**
     * AsyncSubject emits only its last value, and only once it completes: a Triple of ints paired
     * with a thumbnail bitmap.
     */
    fun subscribeVideoInfo(): AsyncSubject<Pair<Triple<Int, Int, Int>, Bitmap>>? {
        return timeLine?.listenFirstThumbSubject
    }

    fun initTimeLineView(
            video: VideoModel,
            videoController: VideoController,
            isTrimming: Boolean = false,
            startMs: Long = 0,
            endMs: Long = 0
    ) {
        if (video.local) {
            isPlayVideoLocal = true
            spaceVideoLocale.visibility = View.VISIBLE
            spaceVideoPlayback.visibility = View.INVISIBLE
            // The listener passes the loaded duration and speed on to the scroll view. Trimming
            // bounds are applied only when endMs is nonzero, so the default of 0 means untrimmed.
            timeLine.setLoadInfoVideoListener { duration: Float, speed: Int ->
                scrollTimeLineView.setPropertyVideo(duration, speed)
                if (endMs != 0L) {
                    scrollTimeLineView.setTimeTrimming(startMs, endMs)
                }
            }
            timeLine.initTimeLine(video.path, isTrimming, startMs, endMs)
            scrollTimeLineView.setVideoController(videoController)
            timeLineSeekBar.setViewToCenter()
        } else {
            isPlayVideoLocal = false
            spaceVideoLocale.visibility = View.INVISIBLE
            spaceVideoPlayback.visibility = View.VISIBLE
            playBackController = videoController
            // The duration is truncated to Int milliseconds and becomes the seek bar's max.
            setInfoSeekBar(video.duration.toInt())
        }
    }

    fun removeController() {
        if (isPlayVideoLocal) {
            scrollTimeLineView.unsubscribeTimeController()
            scrollTimeLineView.setVideoController(null)
        }
    }

    fun updateTimePosition(duration: Float) {
        if (isPlayVideoLocal) {
            timeLineSeekBar.updateCoordinateAndTimeText(duration)
        }
    }

    fun scrollTimeLineTo(timePosition: Float) {
        scrollTimeLineView.scrollToPosition(timePosition)
    }

    fun scrollToLast() {
        scrollTimeLineView.scrollToLast()
    }

    fun startVideo() {
        if (isPlayVideoLocal) {
            scrollTimeLineView.isSeeking = false
            scrollTimeLineView.subscribeTimeController()
        } else {
            // Poll the playback position and move the seek bar forward while playing
            val disposable = Observable.interval(TIME_INTERVAL, TimeUnit.MILLISECONDS)
                    .toMainThread()
                    .subscribe {
                        this.playBackController?.run {
                            if (this.videoIsPlaying()) {
                                val currentPositionVideo = this.currentPositionVideo
                                val positionSeekBar = seekBarVideoPlayback.progress
                                // The bar only moves forward. For example, if the bar was dragged
                                // to 5000 and the controller still reports 4500, the bar stays at
                                // 5000.
                                if (currentPositionVideo > positionSeekBar) {
                                    seekBarVideoPlayback.progress = currentPositionVideo.toInt()
                                    timeStart.text = TimeUtils.millisecToMinuteAndSecond(currentPositionVideo.toLong())
                                }
                            }
                        }
                    }
            disposable.addToCompositeDisposable(disposables)
        }
    }

    fun pauseVideo() {
        if (isPlayVideoLocal) {
            scrollTimeLineView.isPaused = true
            scrollTimeLineView.unsubscribeTimeController()
        } else {
            // clear keeps the container usable, so the next startVideo can add a new poll.
            disposables.clear()
        }
    }

    fun isEnded() = scrollTimeLineView.isEnded

    private fun setInfoSeekBar(duration: Int) {
        seekBarVideoPlayback.max = duration
        timeEnd.text = TimeUtils.millisecToMinuteAndSecond(duration.toLong())
        seekBarVideoPlayback.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // A touch starts from the bar's current position and only user drags move it, so
                // onStopTrackingTouch seeks to where the finger stopped, not to a polled position.
                if (fromUser) positionSeek = progress.toFloat()
                // This also fires for progress set in code, so the polling reaching the max pauses
                // playback and reports completion.
                if (progress == duration) {
                    pauseVideo()
                    rtspVideoCompleted?.invoke()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                positionSeek = seekBarVideoPlayback.progress.toFloat()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Releasing exactly at the end reports completion instead of seeking. Any other
                // position seeks to at least 1 ms, so a drag to 0 seeks to 1.
                if (positionSeek == duration.toFloat()) rtspVideoCompleted?.invoke()
                else playBackController?.seekVideoTo(max(positionSeek, 1f))
                timeStart.text = TimeUtils.millisecToMinuteAndSecond(positionSeek.toLong())
            }
        })
    }

    fun resetInfoVideo() {
        timeStart.text = TimeUtils.millisecToMinuteAndSecond(0L)
        timeEnd.text = TimeUtils.millisecToMinuteAndSecond(0L)
        // Progress goes to 0 before max is set to 0.
        seekBarVideoPlayback.progress = 0
        seekBarVideoPlayback.max = 0
    }

    fun resetViewTimeLine() {
        // Scrolls the timeline strip back to its start without touching the seek bar.
        scrollTimeLineView?.scrollTo(0, 0)
    }
}

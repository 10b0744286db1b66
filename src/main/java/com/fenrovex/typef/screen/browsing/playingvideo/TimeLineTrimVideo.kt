/*
 * Drives a video-trimming timeline that inflates a layout holding an info line, a thumbnail strip
 * and a two-handle adjust view, and wires all three to a TrimVideoController. The caller must
 * assign spaceTimeAdjustView before initTimeLineTrim, because that method reads it straight away.
 * Dragging a handle updates the info line, Apply stores the handle times and x positions as the
 * applied range, and Cancel clamps playback back into the applied range. During playback an Rx
 * interval polls the controller every 20 ms and moves the info line until the end handle is
 * reached. pauseVideo, Cancel and detaching from the window each dispose that interval.
 */
package com.fenrovex.typef.screen.browsing.playingvideo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.galratec.mvpbase.mvp.utils.toMainThread
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class TimeLineTrimVideo(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * Holds the polling subscription created by startVideo.
     */
    private var disposables: Disposable? = null
    private lateinit var trimVideoController: TrimVideoController
    /**
     * Applied trim range as start and end in ms. A second value of 0 means no end is set, so the
     * end barrier falls back to the full duration.
     */
    lateinit var spaceTimeAdjustView: Pair<Long, Long>
    /**
     * Pixel x positions of the two barriers that match spaceTimeAdjustView, kept so
     * restoreStateAdjustView can put the handles back.
     */
    private var spaceCoordinateAdjustView = Pair<Float, Float>(0f, 0f)

    init {
        View.inflate(getContext(), R.layout.timeline_trimvideo, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables?.dispose()
    }

    fun initTimeLineTrim(
        videoController: TrimVideoController,
        videoModel: VideoModel,
        timeCurrent: Long
    ) {
        this.trimVideoController = videoController
        val infoLineTrim = findViewById<InfoLineTrim>(R.id.infoLine)
        infoLineTrim.setVideoController(videoController)
        infoLineTrim.setDuration(videoModel.duration.toFloat())
        // Keep the current time inside the trimmed range
        val timeCurrentMsCorrect: Long =
            if (spaceTimeAdjustView.second < timeCurrent) {
                spaceTimeAdjustView.second
            } else if (spaceTimeAdjustView.first > timeCurrent) {
                spaceTimeAdjustView.first
            } else {
                timeCurrent
            }

        // For an applied range of 1000 to 4000 ms, a current time of 5000 becomes 4000 and 500
        // becomes 1000 before the info line is placed.
        infoLineTrim.updateCoordinateAndTimeText(timeCurrentMsCorrect.toFloat())
        val timeLineThumbnail = findViewById<TimeLineThumbnail>(R.id.timeLineThumb)
        timeLineThumbnail.setModeTrimVideo()
        timeLineThumbnail.initTimeLine(videoModel.path, true)
        val adjustView = findViewById<AdjustView>(R.id.adjustView)
        adjustView.setVideoController(videoController)
        adjustView.setDuration(videoModel.duration)
        adjustView.setTimeBarrierEnd(
            (if (spaceTimeAdjustView.second != 0L) {
                spaceTimeAdjustView.second
            } else {
                videoModel.duration
            }).toFloat()
        )

        // Captured after the end barrier is set, so a restore has valid coordinates even before
        // Apply is pressed.
        spaceCoordinateAdjustView = Pair(
            adjustView.coordinateXBarrierStart,
            adjustView.coordinateXBarrierEnd
        )

        // While a handle moves, the info line shows the trim values. When the flag says the change
        // involves the video controller, playback also seeks to the start handle. The info line
        // hides when movement stops.
        adjustView.adjustViewOnChangeListener = { start, end, moving, isVideoController ->
            if (moving) {
                val currentTime: Long = adjustView.timeStartOfAdjustView
                if (isVideoController) {
                    videoController.seekVideoTo(currentTime.toFloat())
                    infoLineTrim.setTimeCuttingHead(currentTime.toFloat())
                }
                infoLineTrim.setValueTrimming(start, end)
                infoLineTrim.visibility = View.VISIBLE
            } else {
                infoLineTrim.visibility = View.INVISIBLE
            }
        }

        // If the position lies outside the applied range, playback seeks to the nearer edge and
        // pauses. The reported offset is then measured from the range start: with a range of 2000
        // to 6000 and a position of 3500, the offset is 1500.
        findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            if (trimVideoController.currentPositionVideo < spaceTimeAdjustView.first) {
                trimVideoController.seekVideoTo(spaceTimeAdjustView.first.toFloat())
                trimVideoController.onPauseVideo()
            } else if (trimVideoController.currentPositionVideo > spaceTimeAdjustView.second) {
                trimVideoController.seekVideoTo(spaceTimeAdjustView.second.toFloat())
                trimVideoController.onPauseVideo()
            }
            val currentMsTrimming = trimVideoController.currentPositionVideo - spaceTimeAdjustView.first
            trimVideoController.syncTimeTrimming(currentMsTrimming)
            trimVideoController.cancelTrimVideo()

            disposables?.dispose()
        }

        // The handle times and coordinates are stored before trimVideo runs, so a later Cancel or
        // restore uses the new range.
        findViewById<ImageView>(R.id.btnApply).setOnClickListener {
            val timeStartCropping = adjustView.timeStartOfAdjustView
            val timeEndCropping = adjustView.timeEndOfAdjustView
            spaceTimeAdjustView = Pair(timeStartCropping, timeEndCropping)

            val spaceAdjustViewStart = adjustView.coordinateXBarrierStart
            val spaceAdjustViewEnd = adjustView.coordinateXBarrierEnd
            spaceCoordinateAdjustView = Pair(spaceAdjustViewStart, spaceAdjustViewEnd)

            trimVideoController.trimVideo(timeStartCropping, timeEndCropping)
            // Reports the position relative to the new start. For example, with a start of 1000
            // and a position of 2500, the value sent is 1500.
            trimVideoController.syncTimeTrimming(trimVideoController.currentPositionVideo - spaceTimeAdjustView.first)

        }
    }

    /**
     * If the info line already sits at the end barrier, playback rewinds to the start handle. The
     * interval then runs on the main thread.
     */
    fun startVideo() {
        checkVideoEnded()
        trimVideoController.seekVideoTo(trimVideoController.currentPositionVideo.toFloat())

        disposables = Observable.interval(20, TimeUnit.MILLISECONDS).toMainThread()
            .subscribe {
                var currentMsVideo = trimVideoController.currentPositionVideo
                // Positions before the start handle leave the info line unmoved. Past the end
                // handle, the position is clamped to the end, the player pauses and polling stops.
                if (currentMsVideo >= findViewById<AdjustView>(R.id.adjustView).timeStartOfAdjustView) {
                    if (currentMsVideo > findViewById<AdjustView>(R.id.adjustView).timeEndOfAdjustView) {
                        currentMsVideo = findViewById<AdjustView>(R.id.adjustView).timeEndOfAdjustView
                        trimVideoController.onPauseVideo()
                        pauseVideo()
                    }
                    findViewById<InfoLineTrim>(R.id.infoLine).updateCoordinateAndTimeText(currentMsVideo.toFloat())
                }
            }
    }

    /**
     * Moves both the info line and playback to the end handle.
     */
    fun updateInfoLineTrimToLast() {
        findViewById<InfoLineTrim>(R.id.infoLine).updateCoordinateAndTimeText(
            findViewById<AdjustView>(R.id.adjustView).timeEndOfAdjustView.toFloat()
        )
        trimVideoController.seekVideoTo(findViewById<AdjustView>(R.id.adjustView).timeEndOfAdjustView.toFloat())
    }

    fun pauseVideo() {
        disposables?.dispose()
    }

    /**
     * Puts the handles back at the last applied coordinates. The callback then places the cutting
     * head at the applied start time.
     */
    fun restoreStateAdjustView() {

        findViewById<AdjustView>(R.id.adjustView).restoreAdjustView(
            spaceCoordinateAdjustView.first,
            spaceCoordinateAdjustView.second
        ) { _, _ ->
            findViewById<InfoLineTrim>(R.id.infoLine).setTimeCuttingHead(spaceTimeAdjustView.first.toFloat())
        }
    }

    private fun checkVideoEnded() {
        // Rounding the info line x up lets a fractional position just short of the barrier count
        // as reaching the end.
        if (ceil(findViewById<InfoLineTrim>(R.id.infoLine).coordinateX.toDouble()).toFloat() >= findViewById<AdjustView>(
                R.id.adjustView
            ).coordinateXBarrierEnd - 0
        ) {
            trimVideoController.seekVideoTo(findViewById<AdjustView>(R.id.adjustView).timeStartOfAdjustView.toFloat())
        }
    }

    /**
     * Adds cancel, apply and offset-sync calls to the base video controller.
     */
    interface TrimVideoController : CustomHorizontalScrollView.VideoController {
        fun cancelTrimVideo()
        fun trimVideo(startMs: Long, endMs: Long)
        fun syncTimeTrimming(timeCurrentTrimming: Long)
    }

    companion object {
        const val INTERVAL_CAN_TRIM_VIDEO = 5 * 1000
    }
}

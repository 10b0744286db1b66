/*
 * Connects the trim timeline's callbacks to the editing screen's video view, timeline view, play
 * icon and presenter. Every view lookup goes through screen.view!!, so any callback made while the
 * screen has no view throws. Finishing a trim and cancelling one both restore the normal controls
 * and presenter mode. Only finishing checks that the source file exists and logs an analytics
 * action.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.fenrovex.typef.R
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.browsing.playingvideo.TimeLineTrimVideo
import com.fenrovex.typef.screen.browsing.playingvideo.TimeLineView
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import android.view.View
import android.widget.ImageView

class PreviewVideoListener(private val screen: VideoEditingScreen) :
        TimeLineTrimVideo.TrimVideoController {
    override fun onPauseVideo() = screen.pauseVideo()

    override fun getCurrentPositionVideo(): Long =
        screen.view!!.findViewById<FilterVideoView>(R.id.filterVideoEdit).timeCurrentPosition

    override fun videoIsPlaying(): Boolean = screen.view!!.findViewById<FilterVideoView>(R.id.filterVideoEdit).isPlaying

    override fun seekVideoTo(currentPosition: Float) {
        // toLong drops the fractional part, so 1234.9 seeks to 1234.
        screen.view!!.findViewById<FilterVideoView>(R.id.filterVideoEdit).seekTo(currentPosition.toLong())
    }

    override fun updateTimeLineSeekBar(currentPosition: Float) {
        screen.view!!.findViewById<TimeLineView>(R.id.timeLinePlayVideo).updateTimePosition(currentPosition)
    }

    /**
     * Freezes the current frame by pausing playback and showing the play icon. unkeepFrameVideo
     * undoes both steps.
     */
    override fun keepFrameVideo() {
        screen.view!!.findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
        screen.view!!.findViewById<FilterVideoView>(R.id.filterVideoEdit).pause()

    }

    override fun unkeepFrameVideo() {
        screen.view!!.findViewById<ImageView>(R.id.ivPlay).visibility =
                View.INVISIBLE
        screen.view!!.findViewById<FilterVideoView>(R.id.filterVideoEdit).play()
    }

    override fun trimVideo(startMs: Long, endMs: Long) {
        // Only an explicit false aborts the trim. With a null presenter the else branch still
        // runs: the controls are shown and the action is logged, but the presenter calls are
        // skipped.
        if (screen.presenter?.checkExistCurrentVideo() == false) {
            cancelTrimVideo()
            screen.showFileNotFoundError()
        } else {
            screen.showHideViewControl(true)
            screen.presenter?.revertModeNormal()
            screen.presenter?.applyTrimVideo(startMs, endMs)
            with(screen) {
                fireBaseAnalyticsManager.logActionFA(
                        ScreenLogFA.ACTION_TRIM_VIDEO,
                        ScreenLogFA.CATEGORY_VIDEO_EDITING
                )
            }

        }
    }

    override fun cancelTrimVideo() {
        screen.showHideViewControl(true)
        screen.presenter?.revertModeNormal()
        screen.restoreStateAdjustView()
    }

    override fun syncTimeTrimming(timeCurrentTrimming: Long) {
        // Converts the trim time to Float so the main timeline scrolls in step with trimming.
        screen.view!!.findViewById<TimeLineView>(R.id.timeLinePlayVideo).scrollTimeLineTo(timeCurrentTrimming.toFloat())
    }

}

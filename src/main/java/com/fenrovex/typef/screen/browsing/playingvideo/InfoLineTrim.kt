package com.fenrovex.typef.screen.browsing.playingvideo

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.fenrovex.typef.R

/**
 * Class Custom InfoLine view use for trim video
 * @param context Context: hold detail information of view
 * @param attrs AttributeSet: hold value of attr element
 */
class InfoLineTrim(context: Context, attrs: AttributeSet) : InfoLine(context, attrs) {

    /**
     * Trim mode uses its own line color and shortens the line at the bottom by a fixed gap.
     */
    init {
        setColorInfoLine(ContextCompat.getColor(context, R.color.info_line_trim_video_color))
        strokeLineAdjust =
            resources.getDimension(R.dimen.adjust_view_space_between_thumbnail_with_line_bottom)
    }

    private var videoController: CustomHorizontalScrollView.VideoController? = null
    private val unitDimension = resources.getDimension(R.dimen.adjust_view_unit)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are only handled outside centered mode and between the barriers; others fall
        // through to the default handling.
        if (!isCenter && isTouchAvailability(event.x)) {
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // Playback is paused before seeking so the line is not moved by playback
                    // during the drag.
                    videoController?.onPauseVideo()

                    coordinateXInfoLine = event.x
                    // snap the line to a barrier when it comes within one unit of it
                    coordinateXInfoLine =
                        if (coordinateXInfoLine < coordinateXBarrierStart + unitDimension) coordinateXBarrierStart
                        else if (coordinateXInfoLine > coordinateXBarrierEnd - unitDimension) coordinateXBarrierEnd
                        else coordinateXInfoLine

                    // Inverse of the mapping in updateCoordinateAndTimeText, e.g. width 1000,
                    // barrier 20, duration 10000 and x 500 give (500 - 20) / 960 * 10000 = 5000.
                    timeWhenConvertedFromCoordinateX =
                        (coordinateXInfoLine - widthBarrier) / (width - widthBarrier * 2) * durationVideo
                    videoController?.seekVideoTo(timeWhenConvertedFromCoordinateX)

                    invalidate()

                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setVideoController(videoController: CustomHorizontalScrollView.VideoController) {
        this.videoController = videoController
    }

    /**
     * this method set range value when user trimming video
     * @param startPoint Float: value X position of frame start
     * @param endPoint Float: value X position of frame end
     * */
    fun setValueTrimming(startPoint: Float, endPoint: Float) {
        coordinateXBarrierStart = startPoint
        coordinateXBarrierEnd = endPoint
        // Moving the range resets the line to the new start, so the time is recomputed from that
        // position.
        coordinateXInfoLine = coordinateXBarrierStart
        timeWhenConvertedFromCoordinateX =
            (coordinateXInfoLine - widthBarrier) / (width - widthBarrier * 2) * durationVideo

        invalidate()
    }

    val coordinateX: Float
        get() = coordinateXInfoLine

    /** this function checks whether a touch lies between the barriers
     * @param xPosition Float: x of position
     * @return Boolean: true is xPosition in range barrier, else return false
     */
    private fun isTouchAvailability(xPosition: Float): Boolean {
        // Both ends are inclusive, so a touch exactly on a barrier is accepted.
        return xPosition in coordinateXBarrierStart..coordinateXBarrierEnd
    }
}

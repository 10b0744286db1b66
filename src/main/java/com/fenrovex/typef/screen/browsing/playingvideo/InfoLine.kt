/*
 * Draws a vertical playback marker made of a time label, a circle and a line down to the bottom
 * edge, placed between two side barriers of width widthBarrier. updateCoordinateAndTimeText maps a
 * time to an x position linearly across the width that lies inside both barriers. onDraw then
 * formats that time, minus the trimmed head, and centres the label on its colon. Set the duration
 * with setDuration before sending times, because the mapping divides by durationVideo. Subclasses
 * change the protected state, and setViewToCenter replaces x at every draw.
 */
package com.fenrovex.typef.screen.browsing.playingvideo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.FontTypeCached
import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.common.utils.findCenterCoordinateOfWordWhenDrawText

/**
 * Base view displaying when user touching video, which header is showing time
 */
open class InfoLine(context: Context, attrs: AttributeSet) : View(context, attrs) {
    protected var isCenter = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = resources.getDimension(R.dimen.playing_video_line_width)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.media_viewer_preview_duration_text_color)
        textSize = resources.getDimension(R.dimen.playing_video_size_text_paint)
        typeface = FontTypeCached.getFontTypeCached(context, "OpticSans-201Book.otf")
    }

    /**
     * The circle's vertical centre comes from dimension resources. The text baseline sits above
     * the circle by its radius plus a margin.
     */
    private val cyCircle = resources.getDimension(R.dimen.playing_video_seekbar_time_line_height) -
            resources.getDimension(R.dimen.playing_video_frames_video_height) -
            resources.getDimension(R.dimen.playing_video_margin_circle_with_timeline)
    private val radiusCircle = resources.getDimension(R.dimen.playing_video_radius_circle)
    private val cyText =
        cyCircle - radiusCircle - resources.getDimension(R.dimen.playing_video_text_seekbar_margin)

    protected val widthBarrier = resources.getDimension(R.dimen.adjust_view_width_barrier)

    /**
     * The marker starts at the left barrier.
     */
    protected var coordinateXInfoLine: Float = widthBarrier
    protected var durationVideo = 0F
    protected var strokeLineAdjust = 0F
    protected var coordinateXBarrierEnd = 0F
    protected var timeWhenConvertedFromCoordinateX = 0F
    protected var coordinateXBarrierStart = widthBarrier
    protected var timeCutting = 0F


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // The end barrier is updated only when the layout changes. For example, a width of
            // 1000 with a barrier of 20 gives 980.
            coordinateXBarrierEnd = width - widthBarrier
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (isCenter) {
            // While centred, the marker ignores any x set by updateCoordinateAndTimeText.
            coordinateXInfoLine = width / 2F
        }

        // The trimmed head time is subtracted, so the label counts from the start of the cut
        // rather than from the start of the video.
        val time = TimeUtils.formatTimeToMinuteAndSecond((timeWhenConvertedFromCoordinateX - timeCutting).toLong())
        // The label is shifted left by this offset so that its colon lines up with the marker
        // line.
        val indexText = textPaint.findCenterCoordinateOfWordWhenDrawText(":", time)

        // draw text
        canvas.drawText(time, coordinateXInfoLine - indexText, cyText, textPaint)//time

        // draw circle
        canvas.drawCircle(
            coordinateXInfoLine,
            cyCircle,
            radiusCircle,
            paint
        )

        // draw line
        canvas.drawLine(
            coordinateXInfoLine,
            cyCircle,
            coordinateXInfoLine,
            height - strokeLineAdjust,
            paint
        )
    }

    /**
     * Keeps the info line at the horizontal center of the view
     */
    fun setViewToCenter() {
        isCenter = true
        invalidate()
    }

    fun setColorInfoLine(color: Int) {
        // The colour is used for both the circle and the line, and it takes effect on the next
        // redraw.
        paint.color = color
    }

    /**
     * this function will update infoLine location and text base on input parameter
     * @param timeCurrent Float is represent time
     **/
    fun updateCoordinateAndTimeText(timeCurrent: Float) {
        // Times beyond the known duration are ignored. The check is skipped while durationVideo is
        // still 0.
        if (timeCurrent > durationVideo && durationVideo != 0f) return

        timeWhenConvertedFromCoordinateX = timeCurrent
        // For example, a duration of 100, a time of 50, a width of 1000 and a barrier of 20 give
        // 50/100*960+20 = 500.
        coordinateXInfoLine =
            (timeCurrent / durationVideo * (width - widthBarrier * 2)) + widthBarrier
        invalidate()
    }

    fun setTimeCuttingHead(timeCutting: Float) {
        // The value is only stored here and is applied on the next redraw.
        this.timeCutting = timeCutting
    }

    fun setDuration(duration: Float) {
        durationVideo = duration
        invalidate()
    }
}

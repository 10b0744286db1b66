/*
 * Draws a trim selector over a video timeline and turns drags of its two handles ("barriers") into
 * start and end times. A barrier's inner edge x maps linearly to time over the track between the
 * two outer barrier slots: time = (x - widthBarrier) / (width - 2 * widthBarrier) * durationVideo.
 * Touch events move one barrier at a time. Each accepted move updates the stored time and the
 * rectangle, reports the inner edges through adjustViewOnChangeListener, redraws, and pauses and
 * seeks the VideoController. setDuration and setTimeBarrierEnd must supply the times, because
 * layout places the barriers but never computes times itself.
 */
package com.fenrovex.typef.screen.browsing.playingvideo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.FontTypeCached
import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.common.utils.findCenterCoordinateOfWordWhenDrawText

import kotlin.math.max
import kotlin.math.min

class AdjustView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Drag locks: once a move starts on one barrier, later events keep going to it even after the
     * finger leaves its rectangle.
     */
    private var isTouchBarrierStart = false
    private var isTouchBarrierEnd = false
    /**
     * Times in the unit of durationVideo; the 5_000f minimum gap below is measured in that unit.
     */
    private var timeStartWhenConvertedFromCoordinateXOfBarrierStart = 0f
    private var timeEndWhenConvertedFromCoordinateXOfBarrierEnd = 0f
    /**
     * Despite their names, these hold the inner edges: the start barrier's right side and the end
     * barrier's left side.
     */
    private var coordinateXWhenTouchOnBarrierStart = 0f
    private var coordinateXWhenTouchOnBarrierEnd = 0f
    private var durationVideo = 0L

    /**
     * Called with (start inner edge, end inner edge, flag, flag): (true, true) after layout and on
     * release, (false, true) while dragging, (true, false) from restoreAdjustView.
     */
    var adjustViewOnChangeListener: ((Float, Float, Boolean, Boolean) -> Unit)? = null

    private val paintLine = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintBarrier = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintArrow = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintOverlay = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG)
    private val roundBarrier = resources.getDimension(R.dimen.adjust_view_round_adjust)
    private val widthBarrier = resources.getDimension(R.dimen.adjust_view_width_barrier)
    /**
     * Y of the top selection line: the info-line height minus the thumbnail height and the gap
     * above it; both barrier rectangles start half a stroke above it.
     */
    private val heightAdjust = resources.getDimension(R.dimen.adjust_view_height_info_line) -
            resources.getDimension(R.dimen.adjust_view_height_time_line_thumbnail) -
            resources.getDimension(R.dimen.adjust_view_space_between_thumbnail_with_line_top)
    private val spaceLine = resources.getDimension(R.dimen.adjust_view_space_between_thumbnail_with_line_bottom)
    private val strokeLineAdjust = resources.getDimension(R.dimen.adjust_view_stroke_width_line_horizontal)
    private val unitDimension = resources.getDimension(R.dimen.adjust_view_unit)
    /**
     * Insets of the chevron drawn inside each barrier.
     */
    private val cxArrow = 4 * unitDimension
    private val cyArrow = 20 * unitDimension
    private val rectBarrierStart = RectF()
    private val rectBarrierEnd = RectF()

    private var videoController: CustomHorizontalScrollView.VideoController? = null

    init {
        paintLine.color = Color.WHITE
        paintLine.strokeWidth = strokeLineAdjust

        paintBarrier.color = Color.WHITE

        paintArrow.color = Color.BLACK
        paintArrow.strokeWidth = 2 * unitDimension

        paintOverlay.color = ContextCompat.getColor(context, R.color.adjust_background)

        paintText.color = ContextCompat.getColor(context, R.color.media_viewer_preview_duration_text_color)
        paintText.textSize = resources.getDimension(R.dimen.playing_video_size_text_paint)
        paintText.typeface = FontTypeCached.getFontTypeCached(context, "OpticSans-201Book.otf")
    }

    /**
     * Runs only when the size changes, and then pushes both barriers to the outer ends. For width
     * 1000 and widthBarrier 20, the start rect spans 0..20 and the end rect spans 980..1000. The
     * stored times are left unchanged.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (changed) {
            coordinateXWhenTouchOnBarrierStart = widthBarrier
            coordinateXWhenTouchOnBarrierEnd = width - widthBarrier
            rectBarrierStart.set(coordinateXWhenTouchOnBarrierStart - widthBarrier, heightAdjust - strokeLineAdjust / 2, coordinateXWhenTouchOnBarrierStart, height.toFloat())
            rectBarrierEnd.set(coordinateXWhenTouchOnBarrierEnd, heightAdjust - strokeLineAdjust / 2, coordinateXWhenTouchOnBarrierEnd + widthBarrier, height.toFloat())

            adjustViewOnChangeListener?.invoke(rectBarrierStart.right, rectBarrierEnd.left, true, true)
        }
    }

    /**
     * Dims the track outside the selection, from widthBarrier to the start inner edge and from the
     * end inner edge to width - widthBarrier. It then joins the barrier centres with top and
     * bottom lines and draws the barriers, the selected length and the chevrons.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // background adjust
        canvas.drawRect(widthBarrier, heightAdjust - strokeLineAdjust / 2 + spaceLine, rectBarrierStart.right, height.toFloat() - spaceLine, paintOverlay)
        canvas.drawRect(rectBarrierEnd.left, heightAdjust - strokeLineAdjust / 2 + spaceLine, width - widthBarrier, height.toFloat() - spaceLine, paintOverlay)

        // line adjust top and bottom
        canvas.drawLine(rectBarrierStart.left + widthBarrier / 2, heightAdjust, rectBarrierEnd.left + widthBarrier / 2, heightAdjust, paintLine)
        canvas.drawLine(rectBarrierStart.left + widthBarrier / 2, height - strokeLineAdjust / 2, rectBarrierEnd.left + widthBarrier / 2, height - strokeLineAdjust / 2, paintLine)

        // barrier
        canvas.drawRoundRect(rectBarrierStart, roundBarrier, roundBarrier, paintBarrier)
        canvas.drawRoundRect(rectBarrierEnd, roundBarrier, roundBarrier, paintBarrier)

        // text duration video in adjust
        val previewDuration = TimeUtils.formatTimeToMinuteAndSecond(max(0L, timeEndWhenConvertedFromCoordinateXOfBarrierEnd.toLong() - timeStartWhenConvertedFromCoordinateXOfBarrierStart.toLong()))
        // Shifts the text left by an offset computed for the ':' in it, and draws it 6 units above
        // the end barrier.
        val trimEnd = paintText.findCenterCoordinateOfWordWhenDrawText(":", previewDuration)
        canvas.drawText(previewDuration, rectBarrierEnd.left - trimEnd, rectBarrierEnd.top - 6 * unitDimension, paintText)

        // arrow start barrier
        canvas.drawLine(rectBarrierStart.left + cxArrow, (rectBarrierStart.bottom + rectBarrierStart.top) / 2, rectBarrierStart.right - cxArrow, rectBarrierStart.top + cyArrow, paintArrow)
        canvas.drawLine(rectBarrierStart.left + cxArrow, (rectBarrierStart.bottom + rectBarrierStart.top) / 2 - unitDimension, rectBarrierStart.right - cxArrow, rectBarrierStart.bottom - cyArrow, paintArrow)

        // arrow end barrier
        canvas.drawLine(rectBarrierEnd.left + cxArrow, rectBarrierEnd.top + cyArrow, rectBarrierEnd.right - cxArrow, (rectBarrierEnd.bottom + rectBarrierEnd.top) / 2, paintArrow)
        canvas.drawLine(rectBarrierEnd.left + cxArrow, rectBarrierEnd.bottom - cyArrow, rectBarrierEnd.right - cxArrow, (rectBarrierEnd.bottom + rectBarrierEnd.top) / 2 - unitDimension, paintArrow)
    }

    /**
     * Start is tested first. isTouchOnBarrierStart refuses while the end drag lock is set, so an
     * end drag that passes over the start barrier stays on the end. An ACTION_DOWN inside a
     * barrier matches no branch but still returns true, which claims the gesture so the later MOVE
     * events arrive.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isTouchOnBarrierStart(event.x) || isTouchBarrierStart) {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    isTouchBarrierStart = true
                    isTouchBarrierEnd = false
                    changeBarrierStart(event.x.toInt())
                }
                // Release or cancel drops both locks and reports the final edges with (true,
                // true).
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isTouchBarrierStart = false
                    isTouchBarrierEnd = false

                    adjustViewOnChangeListener?.invoke(rectBarrierStart.right, rectBarrierEnd.left, true, true)
                }
            }

            return true
        } else if (isTouchOnBarrierEnd(event.x) || isTouchBarrierEnd) {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    isTouchBarrierStart = false
                    isTouchBarrierEnd = true
                    changeBarrierEnd(event.x.toInt())
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isTouchBarrierStart = false
                    isTouchBarrierEnd = false

                    adjustViewOnChangeListener?.invoke(rectBarrierStart.right, rectBarrierEnd.left, true, true)
                }
            }

            return true
        }

        // Touches outside both barriers with no drag lock go to default View handling.
        return super.onTouchEvent(event)
    }

    //region Public fun
    fun setDuration(duration: Long) {
        durationVideo = duration
    }

    /**
     * Sets the end time directly without moving the end barrier. Until it exceeds the start time
     * by more than 5_000, changeBarrierStart rejects every move.
     */
    fun setTimeBarrierEnd(time: Float) {
        timeEndWhenConvertedFromCoordinateXOfBarrierEnd = time
        invalidate()
    }

    fun setVideoController(videoController: CustomHorizontalScrollView.VideoController) {
        this.videoController = videoController
    }

    /**
     * Truncates the float times to Long.
     */
    val timeStartOfAdjustView get() = timeStartWhenConvertedFromCoordinateXOfBarrierStart.toLong()

    val timeEndOfAdjustView get() = timeEndWhenConvertedFromCoordinateXOfBarrierEnd.toLong()

    /**
     * Inner-edge coordinates, in the form restoreAdjustView expects back.
     */
    val coordinateXBarrierStart get() = coordinateXWhenTouchOnBarrierStart

    val coordinateXBarrierEnd get() = coordinateXWhenTouchOnBarrierEnd

    /**
     * An end of 0 is treated as "nothing saved", and the call does nothing. Otherwise it places
     * the barriers at the given inner edges and recomputes both times without checking bounds or
     * the 5_000 gap. Example: width 1000, widthBarrier 20, duration 60000, start 260 gives (240 /
     * 960) * 60000 = 15000, and end 740 gives 45000.
     */
    fun restoreAdjustView(coordinateStart: Float, coordinateEnd: Float, callback: (Float, Float) -> Unit) {
        if (coordinateEnd != 0f) {
            coordinateXWhenTouchOnBarrierStart = coordinateStart
            coordinateXWhenTouchOnBarrierEnd = coordinateEnd

            rectBarrierStart.set(coordinateStart - widthBarrier, heightAdjust - strokeLineAdjust / 2, coordinateStart, height.toFloat())
            rectBarrierEnd.set(coordinateXWhenTouchOnBarrierEnd, heightAdjust - strokeLineAdjust / 2, coordinateXWhenTouchOnBarrierEnd + widthBarrier, height.toFloat())

            timeStartWhenConvertedFromCoordinateXOfBarrierStart = (rectBarrierStart.right - widthBarrier) / (width - 2 * widthBarrier) * durationVideo
            timeEndWhenConvertedFromCoordinateXOfBarrierEnd = (rectBarrierEnd.left - widthBarrier) / (width - 2 * widthBarrier) * durationVideo

            adjustViewOnChangeListener?.invoke(rectBarrierStart.right, rectBarrierEnd.left, true, false)
            callback.invoke(rectBarrierStart.right, rectBarrierEnd.left)

            invalidate()
        }
    }
    //endregion

    //region Private fun
    private fun isTouchOnBarrierStart(xPosition: Float): Boolean {
        // An end drag in progress blocks the start barrier from taking the touch.
        if (isTouchBarrierEnd) {
            return false
        }

        return xPosition >= rectBarrierStart.left && xPosition <= rectBarrierStart.right
    }

    private fun isTouchOnBarrierEnd(xPosition: Float): Boolean {
        return xPosition >= rectBarrierEnd.left && xPosition <= rectBarrierEnd.right
    }

    /**
     * Clamps only on the left (not below widthBarrier). A move is accepted only if the end time
     * stays more than 5_000 later and the start edge stays at least one unit left of the end
     * barrier. Rejected moves leave the barrier where it was. Example: width 1000, widthBarrier
     * 20, duration 60000, end time 45000. A touch at 700 gives 42500, a 2500 gap, which is
     * rejected. A touch at 500 gives 30000, which is accepted.
     */
    private fun changeBarrierStart(coordinateTouch: Int) {
        val start = max(widthBarrier.toInt(), coordinateTouch).toFloat()
        val valueTime = (start - widthBarrier) / (width - 2 * widthBarrier) * durationVideo

        // 5s
        if (timeEndWhenConvertedFromCoordinateXOfBarrierEnd - valueTime > 5_000f &&
                start <= rectBarrierEnd.left - unitDimension) {
            timeStartWhenConvertedFromCoordinateXOfBarrierStart = valueTime
            rectBarrierStart.set(start - widthBarrier, heightAdjust - strokeLineAdjust / 2, start, height.toFloat())
            coordinateXWhenTouchOnBarrierStart = rectBarrierStart.right

            adjustViewOnChangeListener?.invoke(rectBarrierStart.right, rectBarrierEnd.left, false, true)

            invalidate()

            // Pauses and then seeks to the new start, so the preview shows that frame.
            videoController?.onPauseVideo()
            videoController?.seekVideoTo(timeStartWhenConvertedFromCoordinateXOfBarrierStart)
        }
    }

    /**
     * Mirror of changeBarrierStart: it clamps on the right to width - widthBarrier and requires
     * the 5_000 gap and one unit of space past the start edge. With durationVideo 0 every
     * valueTime is 0, so the end barrier never moves.
     */
    private fun changeBarrierEnd(coordinateTouch: Int) {
        val end = min((width - widthBarrier).toInt(), coordinateTouch).toFloat()
        val valueTime = (end - widthBarrier) / (width - 2 * widthBarrier) * durationVideo

        // 5s
        if (valueTime - timeStartWhenConvertedFromCoordinateXOfBarrierStart > 5_000f &&
                end >= rectBarrierStart.right + unitDimension) {
            timeEndWhenConvertedFromCoordinateXOfBarrierEnd = valueTime
            rectBarrierEnd.set(end, heightAdjust - strokeLineAdjust / 2, end + widthBarrier, height.toFloat())
            coordinateXWhenTouchOnBarrierEnd = rectBarrierEnd.left

            adjustViewOnChangeListener?.invoke(rectBarrierStart.right, rectBarrierEnd.left, false, true)

            invalidate()

            // Pauses and then seeks to the new end time.
            videoController?.onPauseVideo()
            videoController?.seekVideoTo(timeEndWhenConvertedFromCoordinateXOfBarrierEnd)
        }
    }
    //endregion
}

/*
 * A touch-drawing view records each stroke as a DrawItem in a deque and repaints every stored item
 * in onDraw. It reports the stroke count to the listener when a stroke starts, on undo and on
 * clear. Brush size and hardness are turned by calculateSizeAndHardness into a stroke width and
 * blur radius, which are applied to both the drawing paint and the preview paint. With preview
 * enabled, onDraw draws only a rounded container holding a sample line instead of the strokes. A
 * long press stops drawing until the finger lifts, and a snapshot deque lets callers save and
 * restore the stroke list.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.MaskFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import com.fenrovex.typef.R
import java.util.ArrayDeque
import kotlin.math.abs
import kotlin.math.max

class CanvasView : View {

    /**
     * Both the start point and the path are drawn, so a touch with no movement still shows a dot
     * through the round stroke cap.
     */
    inner class DrawItem(
        paint: Paint,
        val startPointF: PointF,
        val path: Path
    ) {
        // Each item keeps its own copy so later brush changes don't affect it
        val paint = Paint(paint)
    }

    companion object {
        private const val BRUSH_SIZE_MIN = 1f

        /**
         * A move must shift at least this many pixels on either axis before the path is extended.
         * Smaller moves leave mX and mY unchanged, so small steps add up until one axis reaches
         * the limit.
         */
        private const val TOLERANCE = 10f
        const val BRUSH_SIZE_DEFAULT = 10f
        const val BRUSH_HARDNESS_DEFAULT = 0.7f
        /**
         * The value does not fit in Int as a literal, so it is written as a Long and converted,
         * which gives opaque black as ARGB.
         */
        const val BRUSH_COLOR_DEFAULT = 0xff000000.toInt()
    }

    private var mBrushSize = BRUSH_SIZE_DEFAULT
    private var mBrushHardness = BRUSH_HARDNESS_DEFAULT

    private var mPaint = Paint()
    private var mPreviewContainerPaint = Paint()
    private var mPreviewPaint = Paint()

    private val mDrawItemDequeue = ArrayDeque<DrawItem>()
    private val mPreviewContainerRect = RectF()
    private var mPreviewEnable = false
    private var mPreviewContainerWidth = 0f
    private var mPreviewContainerPadding = 0f
    private var mPreviewContainerMarginBottom = 0f
    private var mLongPressInProgress = false
    /**
     * This is filled by getDrawItemDequeueOld and copied back by resetDrawItemDequeue. It holds
     * the same DrawItem objects as the live deque.
     */
    private val mDrawItemDequeueOld = ArrayDeque<DrawItem>()
    private var mTouchEventCallback: ITouchEventCallback? = null
    /**
     * Called with the current number of strokes.
     */
    private var mDrawLineListener: ((Int) -> Unit)? = null

    /**
     * Size and hardness are stored before initData so that its changeBrushSize and
     * changeBrushHardness calls start from these values.
     */
    constructor(
        context: Context?, color: Int, brushSize: Float,
        brushHardness: Float, listener: (Int) -> Unit
    ) : super(context) {
        mBrushSize = brushSize
        mBrushHardness = brushHardness
        mDrawLineListener = listener
        initData(color)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initData(BRUSH_COLOR_DEFAULT)
    }

    private fun initData(color: Int) {
        mPaint.isAntiAlias = true
        mPaint.color = color
        mPaint.strokeWidth = mBrushSize
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeJoin = Paint.Join.ROUND
        mPaint.strokeCap = Paint.Cap.ROUND

        mPreviewContainerPaint.isAntiAlias = true
        mPreviewContainerPaint.color = ContextCompat.getColor(context, R.color.brush_demo_container_background)
        mPreviewContainerPaint.style = Paint.Style.FILL

        // Copied after mPaint is configured, so the preview starts with the same color, style and
        // caps. updateBrushSetting keeps width and blur in step afterwards.
        mPreviewPaint = Paint(mPaint)

        mPreviewContainerWidth = resources.getDimension(R.dimen.brush_demo_container_width)
        mPreviewContainerPadding = resources.getDimension(R.dimen.brush_demo_container_padding)
        mPreviewContainerMarginBottom = resources.getDimension(R.dimen.brush_demo_container_margin_bottom)

        changeBrushSize(mBrushSize.toInt())
        // This also switches the view to a software layer, because BlurMaskFilter is not drawn
        // with hardware acceleration.
        changeBrushHardness(mBrushHardness)
    }

    override fun onDraw(canvas: Canvas) {
        if (mPreviewEnable) {
            // Here top holds the horizontal left edge. For example, with view height 1000, margin
            // 40, padding 20 and stroke 20: height = 60 and rectTop = 1000 - 40 - 60 + 10 = 910,
            // so the box spans 910 to 970.
            val strokeWithHalf = mPreviewPaint.strokeWidth / 2f
            val top = (width - mPreviewContainerWidth) / 2f
            val height = mPreviewContainerPadding * 2 + mPreviewPaint.strokeWidth
            val rectTop = (this.height - mPreviewContainerMarginBottom - height + strokeWithHalf)

            mPreviewContainerRect.set(
                top,
                rectTop,
                top + mPreviewContainerWidth,
                rectTop + height
            )
            // A corner radius of half the height makes both ends fully round.
            canvas.drawRoundRect(
                mPreviewContainerRect,
                height / 2,
                height / 2,
                mPreviewContainerPaint
            )

            val centerOfHeight = rectTop + height / 2
            // The line is inset by the padding plus half the stroke, so its round caps stay inside
            // the container.
            canvas.drawLine(
                top + mPreviewContainerPadding + strokeWithHalf, centerOfHeight,
                top + mPreviewContainerWidth - mPreviewContainerPadding - strokeWithHalf,
                centerOfHeight, mPreviewPaint
            )
        } else {
            // Items are drawn in insertion order, so later strokes cover earlier ones.
            if (mDrawItemDequeue.isNotEmpty()) {
                mDrawItemDequeue.forEach {
                    canvas.drawPoint(
                        it.startPointF.x,
                        it.startPointF.y,
                        it.paint
                    )
                    canvas.drawPath(it.path, it.paint)
                }
            }
        }
    }

    private var mX = 0f
    private var mY = 0f

    /**
     * Starts a new stroke at the touch point and resets the smoothing anchor mX, mY.
     */
    private fun downTouch(x: Float, y: Float) {
        val startPointF = PointF(x, y)
        val startPaint = mPaint
        mX = x
        mY = y
        val path = Path().apply {
            moveTo(x, y)
        }
        val item = DrawItem(startPaint, startPointF, path)

        mDrawItemDequeue.add(item)
        mDrawLineListener?.invoke(mDrawItemDequeue.size)
    }

    /**
     * Each accepted move adds a quadratic curve with the previous point as control and the
     * midpoint as end. For example, from (0,0) to (20,10) the control is (0,0) and the end is
     * (10,5), which smooths corners.
     */
    private fun moveTouch(x: Float, y: Float) {
        val dx = abs(x - mX)
        val dy = abs(y - mY)
        if (dx >= TOLERANCE || dy >= TOLERANCE) {
            if (mDrawItemDequeue.isNotEmpty()) {
                mDrawItemDequeue.last().path.quadTo(
                    mX,
                    mY,
                    (x + mX) / 2,
                    (y + mY) / 2
                )
            }
            mX = x
            mY = y
        }
    }

    /**
     * The detector sees the event first so that a long press can set the flag before drawing is
     * checked. Returning true while enabled keeps the rest of the gesture coming to this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled) {
            mLongPressDetector.onTouchEvent(event)
        }
        if (event.action == MotionEvent.ACTION_UP && mLongPressInProgress) {
            mLongPressInProgress = false
            mTouchEventCallback?.onTouchUp()
        }
        if (isEnabled && !mLongPressInProgress) {
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downTouch(x, y)
                    invalidate()
                }
                MotionEvent.ACTION_MOVE -> {
                    moveTouch(x, y)
                    invalidate()
                }
            }
            return true
        }
        return false
    }

    /**
     * Fires when the finger is held down. From then on, moves are ignored until ACTION_UP clears
     * the flag.
     */
    private var mLongPressDetector = GestureDetectorCompat(context, object :
        GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            mLongPressInProgress = true
            mTouchEventCallback?.onLongPress()
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return true
        }
    })

    /**
     * There is no invalidate here. Strokes already drawn keep their own paint copies and do not
     * change color.
     */
    fun changeBrushColor(color: Int) {
        mPaint.color = color
        mPreviewPaint.color = color
    }

    /**
     * Sizes below 1 are ignored and leave the brush unchanged.
     */
    fun changeBrushSize(size: Int) {
        val sizeF = size.toFloat()
        if (sizeF >= BRUSH_SIZE_MIN) {
            mBrushSize = sizeF
            val pairSizeHardness = calculateSizeAndHardness(sizeF, mBrushHardness)
            updateBrushSetting(pairSizeHardness.first, pairSizeHardness.second)
        }
    }

    fun changeBrushHardness(hardness: Float) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mBrushHardness = hardness
        val pairSizeHardness = calculateSizeAndHardness(mBrushSize, hardness)
        updateBrushSetting(pairSizeHardness.first, pairSizeHardness.second)
    }

    private fun updateBrushSetting(realSize: Float, realHardness: Float) {
        mPaint.strokeWidth = realSize
        mPreviewPaint.strokeWidth = realSize

        val blur: MaskFilter =
            BlurMaskFilter(max(realHardness, 1f), BlurMaskFilter.Blur.NORMAL)
        mPaint.maskFilter = blur
        mPreviewPaint.maskFilter = blur
    }

    /**
     * Width = size·(1+h)/2 and blur = size·(1−h)/4. For example, size 10 and hardness 0.7 give 7 +
     * 1.5 = 8.5 and 0.75. updateBrushSetting then raises the blur to 1, which also avoids a zero
     * radius when hardness is 1.
     */
    private fun calculateSizeAndHardness(
        brushSize: Float,
        hardness: Float
    ): Pair<Float, Float> {
        val realSize = hardness * brushSize
        val tempHardness = (brushSize - realSize) / 2
        val realHardness = (tempHardness / 2)
        return Pair(realSize + tempHardness, realHardness)
    }

    val color: Int
        get() = mPaint.color

    fun getBrushSize() = mBrushSize

    fun getBrushHardness() = mBrushHardness

    /**
     * This does not redraw by itself. Call updateDemo afterwards.
     */
    fun setDemoEnable(isEnable: Boolean) {
        mPreviewEnable = isEnable
    }

    fun updateDemo() {
        invalidate()
    }

    fun isEmpty() = mDrawItemDequeue.isEmpty()

    /**
     * Removes only the most recent stroke. Nothing happens when the deque is empty.
     */
    fun unDo() {
        if (mDrawItemDequeue.isNotEmpty()) {
            mDrawItemDequeue.pollLast()
            mDrawLineListener?.invoke(mDrawItemDequeue.size)
            invalidate()
        }
    }

    fun clearBrush() {
        mDrawItemDequeue.clear()
        mDrawLineListener?.invoke(mDrawItemDequeue.size)
        invalidate()
    }

    /**
     * Draws the strokes, scaled, onto another canvas. save and restore keep the scale from
     * affecting later drawing on that canvas. The preview is never drawn here.
     */
    fun drawViewOnCanvas(canvas: Canvas, scale: Float) {
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        canvas.save()
        canvas.concat(matrix)
        if (mDrawItemDequeue.isNotEmpty()) {
            mDrawItemDequeue.forEach {
                canvas.drawPoint(
                    it.startPointF.x, it.startPointF.y,
                    it.paint
                )
                canvas.drawPath(it.path, it.paint)
            }
        }
        canvas.restore()
    }

    fun getNumberOfLines(): Int {
        return mDrawItemDequeue.size
    }

    fun setTouchEventCallback(cb: ITouchEventCallback?) {
        mTouchEventCallback = cb
    }

    fun sizeDrawItemDequeue(): Int {
        return mDrawItemDequeue.size
    }

    /**
     * Copies the stroke references into the snapshot, replacing any earlier snapshot.
     */
    fun getDrawItemDequeueOld() {
        mDrawItemDequeueOld.clear()
        mDrawItemDequeueOld.addAll(mDrawItemDequeue)
    }

    /**
     * Neither invalidates the view nor notifies the listener, so the caller must trigger a redraw.
     */
    fun resetDrawItemDequeue() {
        mDrawItemDequeue.clear()
        mDrawItemDequeue.addAll(mDrawItemDequeueOld)
    }

    /**
     * Returns the live deque, so changes made by the caller affect what is drawn.
     */
    fun getmDrawItemDequeue(): ArrayDeque<DrawItem> {
        return mDrawItemDequeue
    }

    /**
     * Appends the strokes after the existing ones without notifying the listener.
     */
    fun addDrawItemList(drawItem: ArrayDeque<DrawItem>) {
        mDrawItemDequeue.addAll(drawItem)
        invalidate()
    }
}

/*
 * A slider view that draws a track and a round thumb, and maps touches to a progress value from 0
 * to MAX_PROGRESS, kept both as a float and as its truncated integer. In the default horizontal
 * mode, a marker bitmap above the thumb shows the progress mapped onto a display range while the
 * bar is pressed, and for a while after release. setDisplayModeBrightness switches to a vertical
 * layout without the marker. A double tap resets progress to the default value, and touch input is
 * then ignored for a short lock period. Listeners are told of integer and float progress changes,
 * and of the start and end of a drag.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.view.GestureDetectorCompat

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory
import com.fenrovex.typef.R

import kotlin.math.max
import kotlin.math.min

class EffectSeekBar : View{

    companion object {
        /**
         * Top of the internal progress scale; every conversion between progress, pixels and
         * display values divides by it.
         */
        private const val MAX_PROGRESS = 100.0f
        /**
         * Milliseconds the marker stays visible after the finger is lifted.
         */
        private const val TIME_PREVIEW_VALUE = 1000L
        /**
         * Milliseconds after a double tap during which touch events are swallowed, so the rest of
         * the gesture cannot overwrite the reset value.
         */
        private const val LOCK_DOUBLE_TAP_TIMEOUT = 300L
    }
    private val mLinePaint = Paint()
    private val mCirclePaint = Paint()
    private val mTextPaint = Paint()

    /**
     * Always the truncated integer of mRealCurrentProgress; every setter writes both fields
     * together.
     */
    private var mCurrentProgress = 0
    private var mRealCurrentProgress = 0f
    /**
     * Value applied by a double tap.
     */
    private var mDefaultProgress = DefaultFilterFactory.FILTER_DEFAULT_VALUE
    /**
     * Called with true on each down or move in horizontal mode, and with false on up or cancel.
     */
    private var mChangeProgressListener: ((isStart: Boolean) -> Unit)? = null
    /**
     * Maps progress 0..MAX_PROGRESS onto first..second for the marker text; with -100..100,
     * progress 25 shows -50.
     */
    private var mRangeDisplay = Pair(-100,100)

    private var mProgressListener: ((progress: Int) -> Unit)? = null
    private var mRealProgressListener: ((progress: Float) -> Unit)? = null

    /**
     * Reused by onDraw for text measurement, so no Rect is allocated per frame.
     */
    private val mTextBound = Rect()

    /**
     * Set by setDisplayModeBrightness; switches drawing and touch mapping to the vertical layout.
     */
    private var mOnCameraContainer = false
    private var showMarker = true
    private var mCircleRadius = 0f
    /**
     * Scaled once at construction; its height also defines the top band where horizontal
     * touch-downs are rejected.
     */
    private val mMarkerBitmap: Bitmap

    /**
     * Hides the marker; posted by setPreviewValueProgress.
     */
    private val mRunnablePreViewValue = Runnable {
        mPressed = false
        invalidate()
    }

    /**
     * Whether onDraw shows the marker.
     */
    private var mPressed = false

    /**
     * Whether the drawn position follows the real (float) progress instead of the integer one
     **/
    var enableRealValue = false

    /**
     * All three constructors perform the same setup, so a change to one must be copied to the
     * others.
     */
    constructor(context: Context) : super(context) {
        mDoubleTapDetector = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    mPressed = true
                    // The progress setter notifies the integer listener and setRealProgress
                    // notifies the float listener, so both fire on a reset.
                    progress = mDefaultProgress
                    setRealProgress(mDefaultProgress.toFloat())
                    isDoubleTapLocking = true

                    // Releases the touch lock after LOCK_DOUBLE_TAP_TIMEOUT; until then
                    // onTouchEvent consumes events without changing progress.
                    Handler().postDelayed({
                        isDoubleTapLocking = false
                    }, LOCK_DOUBLE_TAP_TIMEOUT)

                    return true
                }
            })
        mLinePaint.strokeCap = Paint.Cap.ROUND
        mLinePaint.style = Paint.Style.FILL_AND_STROKE
        mLinePaint.color = Color.WHITE
        mLinePaint.isAntiAlias = true
        mLinePaint.strokeWidth = resources.getDimension(R.dimen.seekbar_line_stroke_width)
        mLinePaint.setShadowLayer(5.0f, 2.5f, 2.5f, Color.BLACK)

        mCirclePaint.style = Paint.Style.FILL
        mCirclePaint.color = Color.WHITE
        mCirclePaint.isAntiAlias = true
        mCirclePaint.setShadowLayer(6.0f, 1.0f, 1.0f, Color.BLACK)

        mTextPaint.color = Color.BLACK
        mTextPaint.textSize = resources.getDimension(R.dimen.marker_text_size)
        mTextPaint.isAntiAlias = true

        // A software layer ensures that the shadow layers set on the line and circle paints are
        // rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, mCirclePaint)
        mCircleRadius = resources.getDimension(R.dimen.seekbar_circle_radius)

        // getResizedBitmap recycles this decoded original once a scaled copy exists.
        val originalMarker = BitmapFactory.decodeResource(resources, R.drawable.cc_marker)
        mMarkerBitmap = getResizedBitmap(originalMarker, resources.getDimension(R.dimen.marker_width).toInt(), resources.getDimension(R.dimen.marker_height).toInt())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mDoubleTapDetector = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    mPressed = true
                    progress = mDefaultProgress
                    setRealProgress(mDefaultProgress.toFloat())
                    isDoubleTapLocking = true

                    Handler().postDelayed({
                        isDoubleTapLocking = false
                    }, LOCK_DOUBLE_TAP_TIMEOUT)

                    return true
                }
            })
        mLinePaint.strokeCap = Paint.Cap.ROUND
        mLinePaint.style = Paint.Style.FILL_AND_STROKE
        mLinePaint.color = Color.WHITE
        mLinePaint.isAntiAlias = true
        mLinePaint.strokeWidth = resources.getDimension(R.dimen.seekbar_line_stroke_width)
        mLinePaint.setShadowLayer(5.0f, 2.5f, 2.5f, Color.BLACK)

        mCirclePaint.style = Paint.Style.FILL
        mCirclePaint.color = Color.WHITE
        mCirclePaint.isAntiAlias = true
        mCirclePaint.setShadowLayer(6.0f, 1.0f, 1.0f, Color.BLACK)

        mTextPaint.color = Color.BLACK
        mTextPaint.textSize = resources.getDimension(R.dimen.marker_text_size)
        mTextPaint.isAntiAlias = true

        setLayerType(LAYER_TYPE_SOFTWARE, mCirclePaint)
        mCircleRadius = resources.getDimension(R.dimen.seekbar_circle_radius)

        val originalMarker = BitmapFactory.decodeResource(resources, R.drawable.cc_marker)
        mMarkerBitmap = getResizedBitmap(originalMarker, resources.getDimension(R.dimen.marker_width).toInt(), resources.getDimension(R.dimen.marker_height).toInt())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mDoubleTapDetector = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    mPressed = true
                    progress = mDefaultProgress
                    setRealProgress(mDefaultProgress.toFloat())
                    isDoubleTapLocking = true

                    Handler().postDelayed({
                        isDoubleTapLocking = false
                    }, LOCK_DOUBLE_TAP_TIMEOUT)

                    return true
                }
            })

        mLinePaint.strokeCap = Paint.Cap.ROUND
        mLinePaint.style = Paint.Style.FILL_AND_STROKE
        mLinePaint.color = Color.WHITE
        mLinePaint.isAntiAlias = true
        mLinePaint.strokeWidth = resources.getDimension(R.dimen.seekbar_line_stroke_width)
        mLinePaint.setShadowLayer(5.0f, 2.5f, 2.5f, Color.BLACK)

        mCirclePaint.style = Paint.Style.FILL
        mCirclePaint.color = Color.WHITE
        mCirclePaint.isAntiAlias = true
        mCirclePaint.setShadowLayer(6.0f, 1.0f, 1.0f, Color.BLACK)

        mTextPaint.color = Color.BLACK
        mTextPaint.textSize = resources.getDimension(R.dimen.marker_text_size)
        mTextPaint.isAntiAlias = true

        setLayerType(LAYER_TYPE_SOFTWARE, mCirclePaint)
        mCircleRadius = resources.getDimension(R.dimen.seekbar_circle_radius)

        val originalMarker = BitmapFactory.decodeResource(resources, R.drawable.cc_marker)
        mMarkerBitmap = getResizedBitmap(originalMarker, resources.getDimension(R.dimen.marker_width).toInt(), resources.getDimension(R.dimen.marker_height).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        // The horizontal track sits 1.5 radii above the bottom, leaving the top area for the
        // marker.
        val y = height - mCircleRadius * 1.5f
        // The track is inset by half the marker width, so a marker centred over the thumb stays
        // inside the view at both ends.
        val halfRawX = mMarkerBitmap.width / 2f
        var cirX = 0f
        val progress = if (enableRealValue) mRealCurrentProgress else mCurrentProgress.toFloat()
        if (mOnCameraContainer) {
            canvas.drawLine(width / 2f, mCircleRadius, width / 2f, height - mCircleRadius, mLinePaint)
            // Progress 100 is at the top and 0 at the bottom, clamped to keep the circle inside;
            // height 400, radius 20, progress 75 gives y = 0.25 * 400 = 100.
            val real = max(mCircleRadius, min(height - mCircleRadius,(1 - progress / MAX_PROGRESS) * height))
            canvas.drawCircle(width / 2f, real, mCircleRadius, mCirclePaint)

        } else {
            canvas.drawLine(halfRawX, y, width - halfRawX, y, mLinePaint)
            // With width 500, halfRawX 50 and progress 40: 400 / 100 * 40 + 50 = 210, clamped to
            // the right end of the track.
            cirX = min(((width - 2 * halfRawX) / MAX_PROGRESS * progress + halfRawX),width - halfRawX)
            canvas.drawCircle(cirX, y, mCircleRadius, mCirclePaint)

        }
        // cirX is only computed in the horizontal branch; in camera mode showMarker is false, so
        // the marker is not drawn there.
        if (mPressed && showMarker) {
            val value = getCurrentValue().toString()
            // Left edge that centres the bitmap over the thumb.
            var markerDot = cirX - mMarkerBitmap.width / 2

            val markerPosY = 0f

            canvas.drawBitmap(mMarkerBitmap, markerDot, markerPosY, null)
            mTextPaint.getTextBounds(value, 0, value.length, mTextBound)
            // The text is centred horizontally using its measured width, and vertically by moving
            // the baseline by half of descent + ascent (ascent is negative).
            canvas.drawText(
                value,
                markerDot + mMarkerBitmap.width / 2 - mTextBound.width() / 2,
                (markerPosY + mMarkerBitmap.height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2 + 0),
                mTextPaint
            )
        }
    }

    /**
     * Uses the integer progress and truncates toward zero; range -100..100 with progress 33 gives
     * -100 + 2 * 33 = -34.
     */
    private fun getCurrentValue(): Int {
        return (mRangeDisplay.first + (mRangeDisplay.second.toInt() - mRangeDisplay.first.toInt()) / MAX_PROGRESS * mCurrentProgress).toInt()
    }

    /**
     * Same mapping as getCurrentValue, applied to the float progress without truncation.
     */
    fun getCurrentRealValue(): Float {
        return (mRangeDisplay.first + (mRangeDisplay.second.toInt() - mRangeDisplay.first.toInt()) / MAX_PROGRESS * mRealCurrentProgress)
    }

    /**
     * Scales with a matrix; createBitmap may return the source itself, so the source is recycled
     * only when a new bitmap was made.
     */
    private fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        val resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
        if (bm != resizedBitmap) {
            bm.recycle()
        }
        return resizedBitmap
    }

    /**
     * Assigned in every constructor, before any touch event can arrive.
     */
    private lateinit var mDoubleTapDetector : GestureDetectorCompat
    private var isDoubleTapLocking = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, so it can recognise the second tap.
        val isDoubleTap = mDoubleTapDetector.onTouchEvent(event)

        // Hides the marker at once; if an early return below follows, no preview is shown,
        // otherwise the up branch shows the marker again for TIME_PREVIEW_VALUE.
        if(event.action == MotionEvent.ACTION_UP){
            mPressed = false
            invalidate()
        }

        if (isDoubleTap) return true
        if (isDoubleTapLocking) return true

        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (mOnCameraContainer) {
                    mPressed = true
                    // y at the radius maps to 100 and y at height minus the radius maps to 0;
                    // height 400, radius 20, y 200 gives 100 - 180 * 100 / 360 = 50.
                    mRealCurrentProgress =
                        MAX_PROGRESS -  max(min((y - mCircleRadius) * MAX_PROGRESS * 1.0f / (height - 2 * mCircleRadius),MAX_PROGRESS),0f)
                    mCurrentProgress  = mRealCurrentProgress.toInt()
                    mProgressListener?.invoke(mCurrentProgress)
                    mRealProgressListener?.invoke(mRealCurrentProgress)
                } else {
                    // A down inside the marker band returns false, so this view receives no
                    // further events of that gesture.
                    if(event.action == MotionEvent.ACTION_DOWN && !isTouchRight(event.y.toInt())) return false

                    mPressed = true
                    // Width 500, radius 20, x 250 gives 230 * 100 / 460 = 50, clamped to
                    // 0..MAX_PROGRESS.
                    mRealCurrentProgress = max(0f,min((x - mCircleRadius) * MAX_PROGRESS * 1.0f / (width - 2 * mCircleRadius),MAX_PROGRESS))
                    mCurrentProgress = mRealCurrentProgress.toInt()
                    mProgressListener?.invoke(mCurrentProgress)
                    mRealProgressListener?.invoke(mRealCurrentProgress)
                    // Set only in horizontal mode; cleared on up or cancel.
                    isChangingProcess = true
                    mChangeProgressListener?.invoke(true)
                }
                invalidate()

            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isChangingProcess = false
                // Keeps the marker visible for TIME_PREVIEW_VALUE after release.
                setPreviewValueProgress()
                mChangeProgressListener?.invoke(false)
            }
            else -> {
                // ignore
            }
        }
        return true
    }

    var isChangingProcess = false

    /**
     * The setter notifies only the integer listener; the float and drag listeners are not called.
     */
    var progress: Int
        get() {
            return mCurrentProgress
        }
        set(value) {
            mRealCurrentProgress = value.toFloat()
            mCurrentProgress = value
            mProgressListener?.invoke(value)
            invalidate()
        }

    fun getRealProgress() : Float {
        return  mRealCurrentProgress
    }

    /**
     * Notifies only the float listener, and only when withoutCallback is false; 42.7 stores
     * integer progress 42.
     */
    fun setRealProgress(value : Float, withoutCallback: Boolean = false){
        mRealCurrentProgress = value
        mCurrentProgress = value.toInt()
        if(!withoutCallback){
            mRealProgressListener?.invoke(value)
        }
        invalidate()
    }

    /**
     * Affects only the marker text and getCurrentRealValue, not the thumb position; no redraw is
     * requested.
     */
    fun setRangeDisplay(min: Int, max: Int){
        mRangeDisplay = Pair(min, max)
    }

    /**
     * Used by the next double tap only; the current progress is unchanged.
     */
    fun setDefaultProgress(defaultProgress: Int){
        mDefaultProgress = defaultProgress
    }

    /**
     * True when the touch is below the marker band.
     */
    private fun isTouchRight(y: Int) : Boolean{
        return y > mMarkerBitmap.height
    }

    fun setOnProgressListener(listener : (progress: Int) -> Unit){
        this.mProgressListener = listener
    }
    fun setOnRealProgressListener(listener : (progress: Float) -> Unit){
        this.mRealProgressListener = listener
    }

    /**
     * Needs existing layoutParams; the view takes half the given height, and reassigning
     * layoutParams requests a new layout.
     */
    fun setDisplayModeBrightness(heightCameraScreen: Int) {
        val lp = layoutParams
        lp.height = heightCameraScreen / 2

        mLinePaint.color = Color.YELLOW
        mLinePaint.setShadowLayer(0f, 0f, 0f, Color.BLACK)

        mCirclePaint.color = Color.YELLOW
        mCirclePaint.setShadowLayer(0f, 0f, 0f, Color.BLACK)

        mOnCameraContainer = true
        showMarker = false
        layoutParams = lp
    }

    fun setPreviewValueProgress(){
        // Removing the pending hide first means repeated calls restart the full delay instead of
        // stacking.
        removeCallbacks(mRunnablePreViewValue)
        mPressed = true
        invalidate()
        postDelayed(mRunnablePreViewValue, TIME_PREVIEW_VALUE)
    }

    /**
     * Fired only in horizontal mode.
     */
    fun setChangeProgressListener(callback: (isStart: Boolean) -> Unit){
        mChangeProgressListener = callback
    }


}

/*
 * Draws a pill-shaped on/off switch whose knob slides along the track while the fill color blends
 * from the off color to the on color. A single progress value, where 0 is off and 1 is on, drives
 * both the knob position and the fill color. A ValueAnimator moves that value, and each update
 * recomputes the geometry and redraws. onMeasure lays out the track and knob from the view size.
 * Taps and horizontal drags, handled by a GestureDetector, flip the logical state at once and
 * notify the listener. setEnableSwitch changes the state without notifying, and
 * setDisableConstantly locks the switch off and stops it taking touches.
 */
package com.fenrovex.typef.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import com.fenrovex.typef.R

class IOSSwitch : View, ValueAnimator.AnimatorUpdateListener {

    /**
     * Receives state changes made by taps and drags only; the programmatic setters never call it.
     */
    private var listener: OnSwitchChangeListener? = null

    constructor(context: Context?) : super(context) {
        // Uses a software layer so the shadow layer set on the toggle paint is drawn, since
        // hardware acceleration ignores shadow layers on shapes on older API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        enableSwitch = false
        currentProgress = 0f
    }

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        enableSwitch = false
        currentProgress = 0f
        // XML attributes override the resource defaults assigned in the property initializers.
        applyAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        enableSwitch = false
        currentProgress = 0f
        applyAttributes(attrs)
    }

    companion object {
        private const val ANIMATE_DURATION_DEFAULT = 300
        private const val SHADOW_RADIUS = 4f
        private const val SHADOW_DX: Float = -4f
    }

    /**
     * Holds the one animation in flight; each state change replaces it.
     */
    private var changeStateAnimator: ValueAnimator? = null
    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val togglePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var animateBackgroundColor =
        ContextCompat.getColor(context, R.color.sw_animate_background_color_default)
    private var offBackgroundColor =
        ContextCompat.getColor(context, R.color.sw_off_background_color_default)
    private var onBackgroundColor =
        ContextCompat.getColor(context, R.color.sw_on_background_color_default)
    /**
     * Used for the toggle shadow only while the view is enabled; otherwise onDraw passes a
     * transparent shadow color.
     */
    private var shadowColor =
        ContextCompat.getColor(context, R.color.sw_shadow_color_default)
    /**
     * Recomputed from progress, so between 0 and 1 it is a blend of the off and on colors.
     */
    private var currentBackgroundColor = offBackgroundColor
    private var toggleColor = ContextCompat.getColor(context, R.color.sw_toggle_color_default)
    private var strokeToggleColor =
        ContextCompat.getColor(context, R.color.sw_toggle_stroke_color_default)

    // Whether switch is disabled constantly
    private var disableConstantly = false

    // Background color and strokeColor of toggle when disabled constantly
    private var disableConstantlyBackgroundColor =
        ContextCompat.getColor(context, R.color.sw_background_color_disable_constantly)
    private var toggleDisableConstantlyColor =
        ContextCompat.getColor(context, R.color.sw_toggle_color_disable_constantly)
    private var strokeDisableConstantlyToggleColor =
        ContextCompat.getColor(context, R.color.sw_toggle_stroke_color_disable_constantly)

    // Makes stroke's border visible
    private var strokeWidthBackground =
        resources.getDimension(R.dimen.sw_stroke_width_background_default)
    /**
     * Outline width of the toggle circle, as opposed to strokeWidthBackground for the track
     * outline.
     */
    private var strokeWidth = resources.getDimension(R.dimen.sw_stroke_width_default)
    private val backgroundRect = RectF()
    private val strokeBackgroundRect = RectF()
    /**
     * The corner radius, knob radius and knob center are all derived in onMeasure from the
     * measured height.
     */
    private var backgroundCornerRadius = 0f
    private var toggleRadius = 0f
    private var toggleCenter = PointF()
    /**
     * Gap between the knob and the track edge; onDraw also uses it as the shadow's vertical offset
     * and adds it to the knob's x.
     */
    private var toggleMargin = resources.getDimension(R.dimen.sw_toggle_margin_default)

    private var animateDuration = ANIMATE_DURATION_DEFAULT

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (enableSwitch) {
                    // Animates from the current progress, not from 0 or 1, so a tap during an
                    // animation reverses the knob from where it is.
                    startAnimation(currentProgress, 0f)
                } else {
                    startAnimation(currentProgress, 1f)
                }
                enableSwitch = !enableSwitch
                listener?.onChanged(enableSwitch)
                return true
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // The side of the track under the finger picks the state; with a 100 px wide
                // track, a finger at x = 30 means off. onScroll fires many times per drag, and the
                // state checks make the listener fire only when the finger crosses the middle.
                if (e2.x < backgroundRect.centerX()) {
                    if (enableSwitch) {
                        enableSwitch = !enableSwitch
                        startAnimation(currentProgress, 0f)
                        listener?.onChanged(enableSwitch)
                    }
                } else {
                    if (!enableSwitch) {
                        enableSwitch = !enableSwitch
                        startAnimation(currentProgress, 1f)
                        listener?.onChanged(enableSwitch)
                    }
                }
                return true
            }
        })

    /**
     * The logical state flips as soon as an animation starts, so it can be true while the knob is
     * still moving.
     */
    private var enableSwitch = false
    private var currentProgress = 0f

    private fun startAnimation(start: Float, end: Float) {
        if (changeStateAnimator != null) {
            // Detaches the old animator before cancelling it so it cannot push any more progress
            // values into this view.
            changeStateAnimator?.removeUpdateListener(this)
        }
        changeStateAnimator?.cancel()
        // Callers pass currentProgress as the start, and the full duration is used whatever the
        // distance left to travel.
        changeStateAnimator = ValueAnimator.ofFloat(start, end)
        changeStateAnimator?.duration = animateDuration.toLong()
        changeStateAnimator?.interpolator = DecelerateInterpolator()
        changeStateAnimator?.addUpdateListener(this)
        changeStateAnimator?.start()
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast to Float holds because the animator is always built with ofFloat.
        currentProgress = animation.animatedValue as Float
        calculateNextToggleX(currentProgress)
        calculateNextBackgroundColor(currentProgress)
        invalidate()
    }

    private fun applyAttributes(attrs: AttributeSet) {
        // The indices passed to the getters below are positions in the IOSSwitch styleable array.
        val rootAttrs = context.theme.obtainStyledAttributes(attrs, R.styleable.IOSSwitch, 0, 0)
        onBackgroundColor = rootAttrs.getColor(
            2,
            ContextCompat.getColor(context, R.color.sw_on_background_color_default)
        )
        // When the attribute is missing, the off color falls back to the animate-background
        // default resource.
        offBackgroundColor = rootAttrs.getColor(
            1,
            ContextCompat.getColor(context, R.color.sw_animate_background_color_default)
        )
        toggleColor = rootAttrs.getColor(
            3,
            ContextCompat.getColor(context, R.color.sw_toggle_color_default)
        )
        toggleMargin = rootAttrs.getDimension(
            4,
            resources.getDimension(R.dimen.sw_toggle_margin_default)
        )
        animateDuration =
            rootAttrs.getInteger(0, ANIMATE_DURATION_DEFAULT)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        backgroundRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        // Insets the outline by half its width plus 1 px so the stroke stays inside the view; a 2
        // px stroke gives a 2 px inset.
        val strokeBackgroundRectChange = strokeWidthBackground / 2 + 1f
        strokeBackgroundRect.set(
            0f + strokeBackgroundRectChange, 0f + strokeBackgroundRectChange,
            measuredWidth.toFloat() - strokeBackgroundRectChange,
            measuredHeight.toFloat() - strokeBackgroundRectChange
        )
        // Half the height makes both ends of the track semicircles.
        backgroundCornerRadius = backgroundRect.height() / 2
        toggleRadius = backgroundRect.height() / 2 - toggleMargin
        toggleCenter.y = backgroundRect.centerY()
        // Recomputes the knob and color from the current progress so a new size keeps the knob at
        // the same relative place.
        calculateNextToggleX(currentProgress)
        calculateNextBackgroundColor(currentProgress)
    }

    override fun onDraw(canvas: Canvas) {
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.color = strokeToggleColor
        backgroundPaint.strokeWidth = strokeWidthBackground
        canvas.drawRoundRect(
            strokeBackgroundRect,
            strokeBackgroundRect.height() / 2,
            strokeBackgroundRect.height() / 2,
            backgroundPaint
        )
        // This fill covers the whole bounds and is drawn after the first outline.
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color =
            if (disableConstantly) disableConstantlyBackgroundColor else currentBackgroundColor

        canvas.drawRoundRect(
            backgroundRect,
            backgroundCornerRadius,
            backgroundCornerRadius,
            backgroundPaint
        )

        // While off, the outline is drawn again over the fill.
        if (!enableSwitch) {
            backgroundPaint.style = Paint.Style.STROKE
            backgroundPaint.color = strokeToggleColor
            canvas.drawRoundRect(
                strokeBackgroundRect, backgroundCornerRadius, backgroundCornerRadius, backgroundPaint
            )
        }
        togglePaint.style = Paint.Style.FILL
        togglePaint.color = if (disableConstantly) toggleDisableConstantlyColor else toggleColor
        // Offsets the shadow 4 px left and toggleMargin down; a color of 0 draws no shadow when
        // the view is disabled.
        togglePaint.setShadowLayer(
            SHADOW_RADIUS,
            SHADOW_DX,
            toggleMargin,
            if (isEnabled) shadowColor else 0
        )

        canvas.drawCircle(
            toggleCenter.x + toggleMargin, toggleCenter.y, toggleRadius, togglePaint
        )
        togglePaint.style = Paint.Style.STROKE
        togglePaint.color =
            if (disableConstantly) strokeDisableConstantlyToggleColor else strokeToggleColor
        togglePaint.strokeWidth = strokeWidth
        // Clears the shadow so the knob outline casts none.
        togglePaint.setShadowLayer(0f, 0f, 0f, 0)
        canvas.drawCircle(toggleCenter.x + toggleMargin, toggleCenter.y, toggleRadius, togglePaint)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consumes every event while usable, even ones the detector ignores; returning false when
        // disabled lets the touch go to the parent.
        if (isEnabled && !disableConstantly) {
            gestureDetector.onTouchEvent(event)
            return true
        }
        return false
    }

    // Calculate the background color in the middle of the animation.
    private fun calculateNextBackgroundColor(progress: Float) {
        currentBackgroundColor = colorRGBTransform(progress, offBackgroundColor, onBackgroundColor)
    }

    // Calculate toggle's X position in the middle of the animation.
    private fun calculateNextToggleX(progress: Float) {
        // The knob center is r + p·|right − 2r − 2m|, and onDraw adds m. For a 100 × 40 view with
        // margin 4: r = 16 and the travel is 60, so the drawn center is 20 at p = 0, 50 at 0.5 and
        // 80 at 1, leaving a gap of 4 on each side.
        val nextX = toggleRadius +
                progress * Math.abs(
            backgroundRect.right - toggleRadius - 2 * toggleMargin - toggleRadius
        )
        toggleCenter.x = nextX
    }

    /**
     * Sets enabled or disable switch.
     *
     * @param enable Set true to enable state, false to disable.
     */
    fun setEnableSwitch(enable: Boolean) {
        // Ignored when the state is unchanged or the switch is locked, and the listener is not
        // notified.
        if (enableSwitch != enable && !disableConstantly) {
            enableSwitch = enable
            if (!enable) {
                startAnimation(currentProgress, 0f)
            } else {
                startAnimation(currentProgress, 1f)
            }
        }
    }

    /**
     * Sets switch disabled constantly.
     */
    fun setDisableConstantly() {
        // Nothing in this class sets this back to false; onTouchEvent also rejects touches from
        // now on, and no listener is notified.
        disableConstantly = true
        enableSwitch = false
        startAnimation(currentProgress, 0f)
    }

    /**
     * Whether switch is enabled.
     *
     * @return Returns true if enabled, otherwise returns false.
     */
    fun isEnableSwitch(): Boolean {
        return enableSwitch
    }

    /**
     * Sets OnSwitchChangeListener.
     *
     * @param listener Listener to be set
     */
    fun setOnSwitchChangeListener(listener: OnSwitchChangeListener) {
        this.listener = listener
    }

    /**
     * Gradual transform from one color to another.
     *
     * @return Interpolated color.
     */
    fun colorRGBTransform(progress: Float, fromColor: Int, toColor: Int): Int {
        val redFrom = Color.red(fromColor)
        val greenFrom = Color.green(fromColor)
        val blueFrom = Color.blue(fromColor)
        val redTo = Color.red(toColor)
        val greenTo = Color.green(toColor)
        val blueTo = Color.blue(toColor)
        // Blends each channel linearly and truncates it; a red of 0 to 200 at progress 0.5 gives
        // 100. Alpha is dropped, so the result is opaque.
        return Color.rgb(
            (redFrom + (redTo - redFrom) * progress).toInt(),
            (greenFrom + (greenTo - greenFrom) * progress).toInt(),
            (blueFrom + (blueTo - blueFrom) * progress).toInt()
        )
    }

    interface OnSwitchChangeListener {
        fun onChanged(selected: Boolean)
    }

}

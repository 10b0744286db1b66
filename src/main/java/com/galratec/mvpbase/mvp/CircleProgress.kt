/*
 * Draws a ring in two paints that works either as a spinning loader or as a percent gauge. When
 * isProgressLoading is true, onDraw paints a fixed 270° and 90° split while a repeating
 * RotateAnimation turns the whole view; otherwise sweepAngle, a value from 0 to 100, sets how much
 * of the ring uses incompletePaint. Percent updates enter through setPercent into a PublishSubject
 * that is throttled and observed on the main thread, and each accepted value animates sweepAngle
 * from its current value. The subscription lives in a CompositeDisposable that is disposed on
 * detach and rebuilt on reattach.
 */
package com.galratec.mvpbase.mvp

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.core.content.ContextCompat

import com.galratec.mvpbase.R
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

class CircleProgress : View {

    /**
     * Setting true redraws in loading mode and starts the rotation; setting false only redraws,
     * which switches onDraw to the percent branch.
     */
    var isProgressLoading: Boolean = false
        set(value) {
            field = value
            invalidate()
            if (field)
                startAnimation()
        }

    /**
     * Holds a percent in 0..100, not degrees; onDraw multiplies it by RATIO_PERCENT_WITH_PROGRESS
     * to get the arc angle.
     */
    private var sweepAngle: Float = 0f
    private var strokeWidth: Float = 0f
    /**
     * Subtracted in onDraw so arcs begin at -90°, the top of the circle, because Canvas angles
     * start at 3 o'clock.
     */
    private var startAngle: Float = 90f
    /**
     * Guards the update listener in startProgressAnimation so it is added once per attachment;
     * reset on detach after the listeners are removed.
     */
    private var hasSetUpAnimation: Boolean = false
    /**
     * Lets the throttled subscriber drop partial values that arrive after 100 was applied
     * directly.
     */
    private var isPercentComplete: Boolean = false
    private var oval = RectF()
    private var progressPaint: Paint = Paint()
    private var incompletePaint: Paint = Paint()
    private var colorProgressSuccess = 0
    private var progressAnimation: ValueAnimator = ValueAnimator()
    private var percentageSubject: PublishSubject<Float> = PublishSubject.create()
    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * This constructor calls initView even without attributes, so paints still get their colors
     * and stroke width.
     */
    constructor (context: Context) : super(context) {
        subscribePercent()
        initView(null)
    }


    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
        subscribePercent()

        // Paints and the stroke width are set here only when attributes are given.
        attrs?.let {
            initView(it)
        }
    }


    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        subscribePercent()
        attrs?.let {
            initView(it)
        }
    }

    private fun initView(attrs: AttributeSet?) {
        val colorTintProgress = ContextCompat.getColor(context, R.color.viewer_screen_background_progress_download)
        val colorIncompleteProgress = ContextCompat.getColor(context, R.color.viewer_screen_incomplete_progress)
        colorProgressSuccess = ContextCompat.getColor(context, R.color.viewer_screen_color_complete_progress)
        strokeWidth = resources.getDimension(R.dimen.viewer_screen_stroke_width)

        progressPaint.color = colorTintProgress
        progressPaint.strokeWidth = strokeWidth
        progressPaint.style = Paint.Style.STROKE
        progressPaint.flags = Paint.ANTI_ALIAS_FLAG

        incompletePaint.color = colorIncompleteProgress
        incompletePaint.strokeWidth = strokeWidth
        incompletePaint.style = Paint.Style.STROKE
        incompletePaint.flags = Paint.ANTI_ALIAS_FLAG
        incompletePaint.strokeCap = Paint.Cap.ROUND

        // With null attrs the lookup yields the default false; the assignment runs the setter, so
        // a true attribute starts the rotation during construction.
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)
        isProgressLoading = array.getBoolean(R.styleable.CircleProgress_isProgressLoading, false)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (isProgressLoading) {
            // Both extents come from width, so the ring's diameter follows the width, inset by
            // half the stroke to keep the stroke inside the bounds.
            oval.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, width - strokeWidth / 2)
            // The 75/25 split of 360° gives incompletePaint 270° from the top and progressPaint
            // the last 90°, starting at -90 + 270 = 180.
            canvas?.drawArc(oval, -startAngle + (MAX_ANGLE_PROGRESS * SWEEP_ANGLE_COMPLETE_PROGRESS / 100), MAX_ANGLE_PROGRESS * SWEEP_ANGLE_PROGRESS / 100, false, progressPaint)
            canvas?.drawArc(oval, -startAngle, MAX_ANGLE_PROGRESS * SWEEP_ANGLE_COMPLETE_PROGRESS / 100, false, incompletePaint)
        } else {
            oval.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, width - strokeWidth / 2)
            // Example at 50: incompletePaint sweeps 3.6 × 50 = 180° from -90°, and progressPaint
            // starts at 180 - 90 = 90° with sweep 360 - 180 = 180°.
            canvas?.drawArc(oval, RATIO_PERCENT_WITH_PROGRESS * sweepAngle - startAngle, MAX_ANGLE_PROGRESS - RATIO_PERCENT_WITH_PROGRESS * sweepAngle, false, progressPaint)
            canvas?.drawArc(oval, -startAngle, RATIO_PERCENT_WITH_PROGRESS * sweepAngle, false, incompletePaint)
        }
    }

    fun setPercent(percent: Float) {
        // A complete value bypasses the throttle so the final state is always shown
        if (percent == MAX_PERCENT_PROGRESS) {
            // Exact float equality: only 100f takes this path, while a value such as 99.99 is
            // still throttled.
            isPercentComplete = true
            animateChangePercent(percent)
        } else {
            isPercentComplete = false
            percentageSubject.onNext(percent)
        }
    }

    private fun subscribePercent() {
        // throttleFirst passes the first value in each 90 ms window and drops the rest, so 10 at 0
        // ms and 20 at 50 ms animate only to 10; observeOn keeps the animator on the main thread.
        percentageSubject.throttleFirst(THROTTLE_PERIOD, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!isPercentComplete)
                        animateChangePercent(it)
                }.addToCompositeDisposable(disposables)
    }

    internal fun animateChangePercent(percent: Float) {
        // Out-of-range input is only logged; startProgressAnimation clamps it, so 120 animates to
        // 100 and -5 to 0.
        if (percent > MAX_PERCENT_PROGRESS || percent < MIN_PERCENT_PROGRESS) {
            DebugLog.e("Value must be between 0 and 100: $percent")
        }
        // Cancelling leaves sweepAngle at its mid-animation value, which becomes the start of the
        // new animation, so the ring does not jump.
        stopProgressAnimation()
        startProgressAnimation(percent)
    }

    private fun startProgressAnimation(percent: Float) {
        val finalPercent: Float = min(max(percent, MIN_PERCENT_PROGRESS), MAX_PERCENT_PROGRESS)
        progressAnimation.setFloatValues(sweepAngle, finalPercent)
        // The ValueAnimator is reused, so without this guard each call would add another listener
        // that sets sweepAngle and redraws.
        if (!hasSetUpAnimation) {
            progressAnimation.apply {
                duration = DURATION_ANIMATION_PROGRESS_CIRCLE
                interpolator = LinearInterpolator()
                addUpdateListener {
                    sweepAngle = it.animatedValue as Float
                    invalidate()
                }
            }
            hasSetUpAnimation = true
        }
        progressAnimation.start()
    }

    private fun stopProgressAnimation() {
        progressAnimation.cancel()
    }

    private fun startAnimation() {
        // Pivots at the view's centre, so the whole view turns once per second, repeating without
        // end.
        val rotateAnim = RotateAnimation(MIN_ANGLE_PROGRESS, MAX_ANGLE_PROGRESS,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        rotateAnim.duration = DURATION_ANIMATION_ROTATION
        rotateAnim.interpolator = LinearInterpolator()
        rotateAnim.repeatCount = Animation.INFINITE
        rotateAnim.repeatMode = Animation.INFINITE

        startAnimation(rotateAnim)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The constructor already subscribed, so this only rebuilds after a detach disposed the
        // container.
        if (disposables.isDisposed) {
            disposables = CompositeDisposable()
            subscribePercent()
        }
        // Restarts the rotation that onDetachedFromWindow removed with clearAnimation.
        if (isProgressLoading) {
            startAnimation()
        }
    }

    /**
     * Disposing the CompositeDisposable is final, so a new one is subscribed if the view is later
     * reattached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopProgressAnimation()
        progressAnimation.removeAllUpdateListeners()
        hasSetUpAnimation = false
        disposables.clear()
        disposables.dispose()
        clearAnimation()
    }

    /**
     * When not loading, shows a full ring in the success color: at 100 the incompletePaint arc
     * covers 360° and the progressPaint arc sweeps 0°; the new color stays for later draws.
     */
    fun setColorProgressSuccess() {
        incompletePaint.color = colorProgressSuccess
        stopProgressAnimation()
        sweepAngle = MAX_PERCENT_PROGRESS
        invalidate()
    }

    companion object {
        private const val SWEEP_ANGLE_PROGRESS = 25
        private const val SWEEP_ANGLE_COMPLETE_PROGRESS = 75
        private const val MIN_PERCENT_PROGRESS = 0.0f
        private const val MAX_PERCENT_PROGRESS = 100.0f
        /**
         * Degrees per percent: 100 × 3.6 = 360.
         */
        private const val RATIO_PERCENT_WITH_PROGRESS = 3.6f
        private const val MIN_ANGLE_PROGRESS = 0.0f
        private const val MAX_ANGLE_PROGRESS = 360.0f
        private const val THROTTLE_PERIOD = 90L
        private const val DURATION_ANIMATION_PROGRESS_CIRCLE = 500L
        private const val DURATION_ANIMATION_ROTATION = 1000L
    }
}

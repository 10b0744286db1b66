/*
 * Combines the effect seekbar, the brightness seekbar, a rotate button and red, green and blue
 * buttons into one control that forwards user changes to a ControlProgressCallback. showMode picks
 * which child views are visible and which range labels they show, and the listeners set up in
 * onFinishInflate use that mode to choose which callback method runs. The red, green and blue
 * values are kept in the mutable value of the RGBMode enum entries, so every instance of this view
 * shares them. Events that arrive before setOnChangeListener are dropped.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlRotateEffect
import kotlinx.android.synthetic.main.view_rgb.view.*

class ControlProgressView : RelativeLayout, View.OnClickListener {
    private var mControlCallback: ControlProgressCallback? = null

    private var mCurrentMode = ShowMode.NONE

    private var mRGBMode: RGBMode = RGBMode.RGB_NONE

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Ignored while sbEffect is hidden; in an RGB channel the callback gets the new value for
        // that channel and the stored values for the other two, and the new value is then saved
        // for that channel.
        sbEffect.setOnProgressListener { value ->
            if (sbEffect.visibility == View.VISIBLE) {
                when (mRGBMode) {
                    RGBMode.RGB_RED -> {
                        mControlCallback?.onRGBChanged(value, RGBMode.RGB_GREEN.value, RGBMode.RGB_BLUE.value)
                        RGBMode.RGB_RED.value = value
                    }
                    RGBMode.RGB_GREEN -> {
                        mControlCallback?.onRGBChanged(RGBMode.RGB_RED.value, value, RGBMode.RGB_BLUE.value)
                        RGBMode.RGB_GREEN.value = value
                    }
                    RGBMode.RGB_BLUE -> {
                        mControlCallback?.onRGBChanged(RGBMode.RGB_RED.value, RGBMode.RGB_GREEN.value, value)
                        RGBMode.RGB_BLUE.value = value
                    }
                    // Outside RGB mode the seekbar acts as a single effect value.
                    RGBMode.RGB_NONE -> mControlCallback?.onEffectValueChanged(value)
                }
            }
        }

        // Only forwards in ROTATE mode, passing sbEffect's current real value as the degree.
        sbEffect.setOnRealProgressListener { _ ->
            if (mCurrentMode == ShowMode.ROTATE) {
                mControlCallback?.onRotateDegreeChanged(sbEffect.getCurrentRealValue())
            }
        }

        btnRotate90.setOnClickListener {
            val currentProgress = sbEffect.getRealProgress()
            // a quarter turn is 25% of the seekbar range
            val targetPercentage = 25f
            // Adding 100 keeps the result non-negative before the modulo: progress 50 gives 25,
            // progress 10 gives 85, and progress 0 gives 75.
            val expectProgress = (currentProgress + 100 - targetPercentage) % 100
            sbEffect.setRealProgress(expectProgress)
        }

        // All three channel buttons are handled by onClick.
        btn_red.setOnClickListener(this)
        btn_green.setOnClickListener(this)
        btn_blue.setOnClickListener(this)

        // The brightness seekbar always reports through onEffectValueChanged, whatever the mode or
        // visibility.
        effectBrightness.setOnProgressListener { value ->
            mControlCallback?.onEffectValueChanged(value)
        }

        sbEffect.setChangeProgressListener { isSeekBarChange ->
            mControlCallback?.setIsChangingProcess(isSeekBarChange)
        }
    }

    constructor(ctx: Context) : super(ctx)
    // Inflates view_rgb so the synthetic child views read in onFinishInflate exist; the
    // single-argument constructor does not inflate.
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        LayoutInflater.from(ctx).inflate(R.layout.view_rgb, this)
    }

    fun setOnChangeListener(cb: ControlProgressCallback) {
        mControlCallback = cb
    }

    /**
     * Store the red, green and blue values and show the red one on sbEffect.
     */
    fun setRGBValue(red: Int, green: Int, blue: Int) {
        RGBMode.RGB_RED.value = red
        RGBMode.RGB_GREEN.value = green
        RGBMode.RGB_BLUE.value = blue
        // Switches to red only when a channel is already active; in RGB_NONE, seekbar events keep
        // going to onEffectValueChanged.
        if (mRGBMode != RGBMode.RGB_NONE) mRGBMode = RGBMode.RGB_RED
        sbEffect.progress = red
        btn_red.isSelected = true
        btn_green.isSelected = false
        btn_blue.isSelected = false
    }

    /**
     * set default value & progress of sbEffect and effectBrightness.
     * progress is clamped to 0 - 100
     */
    fun setEffectValue(defaultValue: Int, percentage: Int) {
        sbEffect.setDefaultProgress(defaultValue)
        // Clamped to 0 to 100, so 130 becomes 100 and -5 becomes 0.
        sbEffect.progress = Math.max(0, Math.min(percentage, 100))
        effectBrightness.setDefaultProgress(defaultValue)
        effectBrightness.progress = Math.max(0, Math.min(percentage, 100))
    }

    fun setEffectRealValue(defaultValue: Float, percentage: Float) {
        sbEffect.setDefaultProgress(defaultValue.toInt())
        sbEffect.setDefaultProgress(defaultValue.toInt())
        // Clamped to 0 to 100 as a float, so 150.5 becomes 100.
        sbEffect.setRealProgress(Math.max(0f, Math.min(percentage, 100f)))
    }

    /**
     * display values into two bottom edges of sbEffect.
     * @param startValue value for left edge
     * @param endValue value for right edge
     */
    fun setRangeDisplay(startValue: Int, endValue: Int) {
        tvEffectStart.text = startValue.toString()
        tvEffectEnd.text = endValue.toString()
        sbEffect.setRangeDisplay(startValue, endValue)
    }

    fun showMode(mode: ShowMode) {
        mCurrentMode = mode
        btnRotate90.visibility = View.INVISIBLE
        rgb_layout.visibility = View.INVISIBLE
        // Reset on every call, so RGB mode always starts on the red channel, and other modes send
        // seekbar events to onEffectValueChanged.
        mRGBMode = RGBMode.RGB_NONE
        when (mode) {
            ControlProgressView.ShowMode.RGB -> {
                if (mRGBMode == RGBMode.RGB_NONE) {
                    mRGBMode = RGBMode.RGB_RED
                }
                rgbLayout.visibility = View.INVISIBLE
                sbEffect.visibility = View.VISIBLE
                seekbar_layout.visibility = View.VISIBLE
                // The channel buttons' container is shown only in RGB mode; the start of this
                // method hides it for every other mode.
                rgb_layout.visibility = View.VISIBLE
            }
            ControlProgressView.ShowMode.COLOR_TONE, ControlProgressView.ShowMode.OTHER,
            ControlProgressView.ShowMode.BRIGHTNESS,
            ControlProgressView.ShowMode.CONTRAST,
            ControlProgressView.ShowMode.SATURATION -> {
                rgbLayout.visibility = View.INVISIBLE
                sbEffect.visibility = View.VISIBLE
                seekbar_layout.visibility = View.VISIBLE
                // Color tone labels run from 0 to 100; brightness, contrast, saturation and other
                // effects run from -100 to 100.
                if (mode == ShowMode.COLOR_TONE) {
                    setRangeDisplay(0, 100)
                } else {
                    setRangeDisplay(-100, 100)
                }
            }
            ControlProgressView.ShowMode.ROTATE -> {
                rgbLayout.visibility = View.INVISIBLE
                btnRotate90.visibility = View.VISIBLE
                sbEffect.visibility = View.VISIBLE
                seekbar_layout.visibility = View.VISIBLE
                setRangeDisplay(-180, 180)
            }
            // GONE, unlike the INVISIBLE used by the other modes, also gives up the layout space.
            ControlProgressView.ShowMode.NONE -> {
                rgbLayout.visibility = View.GONE
                sbEffect.visibility = View.GONE
                seekbar_layout.visibility = View.GONE
            }
        }
    }

    /**
     * Update rotate change by manual
     */
    fun updateRotateChangedByManual(degree: Float) {
        // Ignored outside ROTATE mode; the degree is turned into a seekbar percentage by
        // ControlRotateEffect.
        if (mCurrentMode == ShowMode.ROTATE) {
            sbEffect.setRealProgress(ControlRotateEffect.getPercentage(degree), true)
        }
    }

    // Makes the clicked channel active, loads its stored value into sbEffect and selects only its
    // button; the preview is refreshed after any click.
    override fun onClick(view: View?) {
        when (view) {
            btn_red -> {
                mRGBMode = RGBMode.RGB_RED
                sbEffect.progress = RGBMode.RGB_RED.value
                btn_red.isSelected = true
                btn_green.isSelected = false
                btn_blue.isSelected = false
            }
            btn_green -> {
                mRGBMode = RGBMode.RGB_GREEN
                sbEffect.progress = RGBMode.RGB_GREEN.value
                btn_red.isSelected = false
                btn_green.isSelected = true
                btn_blue.isSelected = false
            }
            btn_blue -> {
                mRGBMode = RGBMode.RGB_BLUE
                sbEffect.progress = RGBMode.RGB_BLUE.value
                btn_red.isSelected = false
                btn_green.isSelected = false
                btn_blue.isSelected = true
            }
        }
        sbEffect.setPreviewValueProgress()
    }

    /**
     * update position brightness when heightCameraView change
     */
    fun updateSeekbarBrightness(heightCameraView: Int) {
        effectBrightness.setDisplayModeBrightness(heightCameraView)
    }

    /**
     * show/hide seekbar brightness
     */
    fun showHideBrightness(visible: Int) {
        effectBrightness.visibility = visible
    }

    enum class ShowMode {
        RGB, COLOR_TONE, BRIGHTNESS, CONTRAST, SATURATION, ROTATE, OTHER, NONE
    }

    // Each channel starts at 50; RGB_NONE marks the non-channel mode, and its value is never read
    // here.
    enum class RGBMode(var value: Int) {
        RGB_RED(50), RGB_GREEN(50),
        RGB_BLUE(50), RGB_NONE(0)
    }

    /**
     * Preview value when seekbar's progress change
     */
    fun showPreviewValueProgress() {
        sbEffect.setPreviewValueProgress()
    }

    /**
     * return true if seekbar is changing process (scroll seekbar to set new progress)
     * return false if else
     */
    fun isSeekbarChangeValue(): Boolean {
        // Reports the flag kept by sbEffect, which the change-progress listener also forwards to
        // the callback.
        return sbEffect.isChangingProcess
    }

    fun isShowBrightnessProgress(): Boolean {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        return effectBrightness.visibility == View.VISIBLE
    }

    companion object {
        private const val ROTATE_QUARTER = 90f
    }
}

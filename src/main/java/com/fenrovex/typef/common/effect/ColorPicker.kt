/*
 * A full-screen dialog picks a color from three touch areas: a vertical hue strip, a
 * saturation/value square and a horizontal alpha strip. Each touch listener writes into
 * mCurrentColorHsv or mAlpha, then moves the matching cursor, and every cursor move refreshes the
 * preview line from the combined color property. Callers build it through newInstance, which
 * stores the initial color and callbacks before onCreate reads them. Pressing OK hands the ARGB
 * color to the selection callback, and the open-state callback reports true on create and false on
 * any dismiss.
 */
package com.fenrovex.typef.common.effect

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.fenrovex.typef.R
import com.fenrovex.typef.screen.browsing.presendimage.OverlayView
import com.galratec.mvpbase.mvp.utils.DebugLog

class ColorPicker private constructor(context: Context) : Dialog(
    context,
    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
) {

    /**
     * Index 0 is hue in degrees, in [0, 360); indices 1 and 2 are saturation and value, each in
     * [0, 1].
     */
    private val mCurrentColorHsv = FloatArray(SIZE_CURRENT_COLOR_HSV)
    private var mInitialColor = Color.BLACK
    private lateinit var mImvColorPickerHue: ImageView
    private lateinit var mColorPickerLarge: ColorPickerSquareView
    private lateinit var mImvColorPickerAlpha: ImageView
    private lateinit var mViewColorPickerAlphaOverLay: ImageView
    private lateinit var mImvColorCursor: ImageView
    private lateinit var mImvColorCursorAlpha: ImageView
    private lateinit var mImvColorCursorCircle: ImageView
    /**
     * Alpha from 0 to 255, where 255 is fully opaque; initColor replaces it with the initial
     * color's alpha.
     */
    private var mAlpha = 255
    private var mColorSelectedCallback: ((Int) -> Unit)? = null
    private var mOpenStateCallback: ColorPickerState? = null

    companion object {

        private const val MIN_CLICK_TO_SELECT_COLOR = 0.001f
        private const val SIZE_CURRENT_COLOR_HSV = 3
        private const val START_OF_COLOR_HUE = 0.0f
        private const val END_OF_COLOR_HUE = 360.0f
        private const val RGB_COLOR_HUE = 255.0f
        private const val COLOR_HUE = 1.0f


        /**
         * The fields must be set here, before the dialog is shown, because onCreate reads
         * mOpenStateCallback and the posted initColor reads mInitialColor.
         */
        fun newInstance(
            context: Context,
            initialColor: Int,
            openStateCallback: ColorPickerState?,
            colorCallback: (Int) -> Unit
        ): ColorPicker {
            val mInstant = ColorPicker(context)
            mInstant.setInitialColor(initialColor)
            mInstant.mColorSelectedCallback = colorCallback
            mInstant.mOpenStateCallback = openStateCallback
            return mInstant
        }
    }

    interface ColorPickerState {
        /**
         * The default body is empty, so implementers may leave it out.
         */
        fun onOpenStateColorPicker(open: Boolean) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_color_picker)
        mOpenStateCallback?.onOpenStateColorPicker(true)

        initView()
        // Cursor positions depend on measured sizes, so wait for layout
        mColorPickerLarge.post {
            initColor(mInitialColor)
        }

        // OK and Cancel both end in dismiss(), so this listener is the one place that reports the
        // close and hides the overlay.
        this.setOnDismissListener {
            mOpenStateCallback?.onOpenStateColorPicker(false)
            findViewById<OverlayView>(R.id.overlayView).dismiss()
        }
        findViewById<OverlayView>(R.id.overlayView).show()
    }


    private fun setInitialColor(initialColor: Int) {
        this.mInitialColor = initialColor
    }


    private fun initColor(initialColor: Int) {
        // colorToHSV drops the alpha byte, so the alpha is read separately on the next lines.
        Color.colorToHSV(initialColor, mCurrentColorHsv)
        val colorDrawable = ColorDrawable(initialColor)
        // The drawable reports the color's top byte, so 0x80FF0000 gives mAlpha 128.
        mAlpha = colorDrawable.alpha
        moveCursorColorPickerHue()
        moveCursorPickerAlpha()
        updateAlphaPickerView()
        // The square gets the hue before it is updated and before its cursor is placed.
        mColorPickerLarge.setColorHue(mCurrentColorHsv[0])
        mColorPickerLarge.updateColorPickerLarge()
        moveCursorColorPickerLarge()
    }


    private fun initView() {

        mImvColorPickerHue = findViewById<ImageView>(R.id.color_picker_hue)
        mColorPickerLarge = findViewById<ColorPickerSquareView>(R.id.color_picker_large)
        mImvColorPickerAlpha = findViewById<ImageView>(R.id.color_picker_alpha)
        mViewColorPickerAlphaOverLay = findViewById<ImageView>(R.id.color_picker_alpha_overlay)
        mImvColorCursor = findViewById<ImageView>(R.id.color_cursor)
        mImvColorCursorAlpha = findViewById<ImageView>(R.id.color_cursor_alpha)
        mImvColorCursorCircle = findViewById<ImageView>(R.id.color_cursor_circle)

        findViewById<ImageView>(R.id.buttonOk).setOnClickListener {
            // Reads the combined ARGB once, so the log and the callback get the same value.
            val color = color
            DebugLog.d("initView -> Select color[$color]")
            mColorSelectedCallback?.invoke(color)
            dismiss()
        }

        findViewById<ImageView>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }

        findViewById<RelativeLayout>(R.id.view_hue)
            .setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) {
                    // y is clamped to [0, height). For a 360 px strip, y = 180 gives hue 180, and
                    // a touch below the strip becomes 359.999 px.
                    var y = event.y
                    if (y < 0.0f) y = 0.0f
                    if (y > mImvColorPickerHue.measuredHeight) {
                        y = mImvColorPickerHue.measuredHeight - 0.001f
                    }
                    var hue =
                        END_OF_COLOR_HUE.toFloat() / mImvColorPickerHue.measuredHeight.toFloat() * y.toFloat()
                    // 360 degrees wraps around to 0
                    if (hue == END_OF_COLOR_HUE.toFloat()) {
                        hue = START_OF_COLOR_HUE.toFloat()
                    }
                    DebugLog.d("ColorPicker $hue")
                    // A hue change leaves saturation and value alone, but the square and the alpha
                    // gradient must both be redrawn. The preview refreshes through
                    // moveCursorColorPickerHue.
                    mCurrentColorHsv[0] = hue
                    mColorPickerLarge.setColorHue(mCurrentColorHsv[0])
                    moveCursorColorPickerHue()
                    updateAlphaPickerView()
                    mColorPickerLarge.updateColorPickerLarge()
                }
                true
            }

        findViewById<RelativeLayout>(R.id.view_blend)
            .setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) {
                    var x = event.x
                    var y = event.y
                    if (x < 0.0f) x = 0.0f
                    if (x > mColorPickerLarge.measuredWidth) {
                        x = mColorPickerLarge.measuredWidth.toFloat()
                    }
                    if (y < 0.0f) y = 0.0f
                    if (y > mColorPickerLarge.measuredHeight) {
                        y = mColorPickerLarge.measuredHeight.toFloat()
                    }


                    // Saturation grows left to right and value shrinks top to bottom. On a 200 x
                    // 200 square, x = 50, y = 150 gives saturation 0.25 and value 0.25. This area
                    // clamps to the full width and height inclusive.
                    mCurrentColorHsv[1] = 1.0f / mColorPickerLarge.measuredWidth.toFloat() * x
                    mCurrentColorHsv[2] = 1.0f - 1.0f / mColorPickerLarge.measuredHeight
                            .toFloat() * y
                    updateAlphaPickerView()
                    moveCursorColorPickerLarge()
                }
                true
            }


        findViewById<RelativeLayout>(R.id.view_alpha).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN
                || event.action == MotionEvent.ACTION_UP
                || event.action == MotionEvent.ACTION_MOVE
            ) {
                var x = event.x
                if (x < 0.0f)
                    x = 0.0f
                if (x > mImvColorPickerAlpha.measuredWidth) {
                    x = mImvColorPickerAlpha.measuredWidth - 0.001f
                }
                val xRes = x
                // Alpha falls from 255 at the left edge toward 0 at the right. On a 300 px strip,
                // x = 150 gives round(127.5) = 128. The gradient is not redrawn here because it
                // depends only on HSV.
                mAlpha = Math.round(RGB_COLOR_HUE - RGB_COLOR_HUE /
                        mImvColorPickerAlpha.measuredWidth.toFloat() * xRes)
                moveCursorPickerAlpha()
            }
            true
        }
    }


    private fun moveCursorColorPickerHue() {
        // This reverses the touch mapping. On a 360 px strip, hue 90 gives a 90 px offset, and an
        // offset of the full height wraps to the top like hue 360. The offset is added to the
        // cursor's layout top and clamped to [0, height].
        var f = mImvColorPickerHue.measuredHeight.toFloat() * mCurrentColorHsv[0] /
                END_OF_COLOR_HUE.toFloat()
        if (f == mImvColorPickerHue.measuredHeight.toFloat())
            f = START_OF_COLOR_HUE.toFloat()
        mImvColorCursor.y = Math.min(
            mImvColorPickerHue.measuredHeight.toFloat(),
            Math.max(START_OF_COLOR_HUE.toFloat(), mImvColorCursor.top + f)
        )
        updatePreviewColor()
    }


    private fun moveCursorColorPickerLarge() {
        // This reverses the blend mapping: saturation gives the x offset and (1 - value) gives the
        // y offset.
        val f1 = mColorPickerLarge.measuredWidth.toFloat() * mCurrentColorHsv[1]
        val f2 = mColorPickerLarge.measuredHeight.toFloat() * (COLOR_HUE - mCurrentColorHsv[2])
        // Half the cursor size is subtracted to center the circle on the point. The square's left
        // and top are added to place it in the parent's coordinates, and the result is clamped.
        mImvColorCursorCircle.x = Math.min(
            mColorPickerLarge.measuredWidth.toFloat() - mImvColorCursorCircle.width.toFloat(),
            Math.max(0.0f, (f1 - mImvColorCursorCircle.width / 2) + mColorPickerLarge.left)
        )
        mImvColorCursorCircle.y = Math.min(
            mColorPickerLarge.measuredHeight.toFloat() - mImvColorCursorCircle.height.toFloat(),
            Math.max(
                0.0f,
                (f2 - mImvColorCursorCircle.height / 2) + mColorPickerLarge.top
            )
        )
        updatePreviewColor()
    }


    private fun moveCursorPickerAlpha() {
        val width = mImvColorPickerAlpha.measuredWidth.toFloat()
        // This reverses the alpha mapping: 255 gives 0 px and 0 gives the full width. On a 300 px
        // strip, alpha 128 gives about 149.4 px.
        val xBetterPix = width - width * mAlpha.toFloat() / RGB_COLOR_HUE.toFloat()
        mImvColorCursorAlpha.x = Math.min(
            mImvColorPickerAlpha.measuredWidth.toFloat(),
            Math.max(0.0f, xBetterPix + (mImvColorCursorAlpha.left!!))
        )
        updatePreviewColor()
    }

    private fun updatePreviewColor() {
        // All three cursor-move methods end here, so the preview follows every change of hue,
        // saturation, value or alpha.
        findViewById<View>(R.id.previewLine).setBackgroundColor(color)
    }

    // RGB from the current HSV combined with the selected alpha
    private val color: Int
        get() = Color.HSVToColor(mCurrentColorHsv) and 16777215 or (mAlpha shl 24)

    private fun updateAlphaPickerView() {
        val colors = IntArray(2)
        // With a three-element array this gives the opaque current color. It goes at the left
        // edge, where the alpha touch mapping yields 255, and white goes at the right.
        colors[0] = Color.HSVToColor(mCurrentColorHsv)
        colors[1] = Color.WHITE.toInt()
        val grad = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        mViewColorPickerAlphaOverLay.setImageDrawable(grad)
    }
}

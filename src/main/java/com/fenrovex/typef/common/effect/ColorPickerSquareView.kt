/*
 * Draws a square saturation/value palette for one hue by multiplying a vertical white-to-black
 * gradient with a horizontal white-to-hue gradient and painting the result over the whole view.
 * onMeasure makes the view square and creates the paint and vertical shader once, onLayout builds
 * the horizontal and composed shaders, and onDraw paints with them, so drawing depends on the
 * normal measure, layout, draw order. The hue is kept in the first slot of an HSV array whose
 * saturation and value stay 1.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * Color Picker Square View
 */

class ColorPickerSquareView : View {
    /**
     * HSV triple of hue, saturation and value; only the hue slot is ever written, by setColorHue.
     */
    private val color = floatArrayOf(1f, 1f, 1f)
    private var mPaint: Paint? = null
    private lateinit var mShader: android.graphics.Shader
    private lateinit var linearGradient: LinearGradient
    private lateinit var shader: ComposeShader

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The smaller side is used for both, so a 300 by 400 measure becomes 300 by 300.
        val width = min(measuredWidth, measuredHeight)

        setMeasuredDimension(width, width)

        // Initialize the paint instance.
        if (mPaint == null) {
            mPaint = Paint()
            // Created only on the first measure and sized to the height just set by
            // setMeasuredDimension; later measures keep this gradient.
            mShader = LinearGradient(0f, 0f, 0f, measuredHeight.toFloat(),
                    START_OF_GRADIENT_COLOR_LARGE,
                    END_OF_GRADIENT_COLOR_LARGE,
                    android.graphics.Shader.TileMode.CLAMP
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateColorPickerLarge()
    }

    fun updateColorPickerLarge() {

        // Gradient shader - From white to the hue color
        val colorHSV = Color.HSVToColor(color)
        // With hue 0 the HSV color is pure red, so this gradient runs white to red; after the
        // multiply, the top row stays white to red and the bottom row is black.
        linearGradient = LinearGradient(
                START_OF_FLOAT_NUMBER,
                START_OF_FLOAT_NUMBER,
                measuredWidth.toFloat(),
                START_OF_FLOAT_NUMBER,
                START_OF_GRADIENT_COLOR_LARGE,
                colorHSV,
                android.graphics.Shader.TileMode.CLAMP
        )
        // Multiply shader - Vertical white-to-black gradient and horizontal linear gradient
        shader = ComposeShader(mShader, linearGradient, PorterDuff.Mode.MULTIPLY)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // mPaint is set in onMeasure and shader in onLayout; drawing before both have run throws.
        val paint = mPaint!!
        paint.shader = shader
        canvas.drawRect(
                START_OF_FLOAT_NUMBER,
                START_OF_FLOAT_NUMBER,
                measuredWidth.toFloat(),
                measuredHeight.toFloat(), paint
        )
    }

    fun setColorHue(colorHue: Float) {
        // Writes only the hue slot; the array is read into a gradient when updateColorPickerLarge
        // runs.
        color[0] = colorHue
        invalidate()
    }

    companion object {
        private const val START_OF_FLOAT_NUMBER = 0f
        private const val DEFAULT_FLOAT_NUMBER = 1f
        private const val START_OF_GRADIENT_COLOR_LARGE = 0xFFFFFFFF.toInt() // -1
        private const val END_OF_GRADIENT_COLOR_LARGE = 0xFF000000.toInt() // -16777216
    }
}

/*
 * Draws a centred ring with a translucent filled disc inside it, both sized from the view's width.
 * One Paint is reused for both circles, so each draw call sets its own style and colour first.
 */
package com.fenrovex.typef.screen.browsing.calendar.entity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.typef.R

class DayHighlight : View {

    private val paint: Paint

    /**
     * The colour is resolved once, when the view is constructed.
     */
    private val mainColor = ContextCompat.getColor(context, R.color.gallery_calendar_day_highlight_circle_color)


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Draws the current view
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // In integer pixels, a width of 100 gives actualWidth 100 and stroke 4. That makes
        // radiusSum 50 and a ring radius of 48, so the stroke's outer edge touches the bounds. The
        // disc radius is 50 - 4 - 4 = 42, which leaves a 4 px gap inside the ring's inner edge at
        // 46.
        val actualWidth = width * WIDTH_PERCENT / 100
        val actualStroke = actualWidth * STROKE_PERCENT / 100
        val centerX = width / 2
        val centerY = height / 2

        val radiusSum = actualWidth / 2
        val radius = radiusSum - (actualStroke / 2f) // the stroke radius

        // Setting the colour also resets alpha, so the 60 set on the previous draw does not fade
        // the ring.
        paint.color = mainColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = actualStroke.toFloat()
        paint.isDither = true
        canvas?.drawCircle(centerX.toFloat(), centerY.toFloat(), radius, paint)


        paint.color = mainColor
        paint.style = Paint.Style.FILL
        // Alpha must come after the colour, because setting the colour would overwrite it.
        paint.alpha = 60

        canvas?.drawCircle(centerX.toFloat(), centerY.toFloat(), (radiusSum - actualStroke - actualStroke).toFloat(), paint)
    }

    companion object {
        private const val WIDTH_PERCENT = 100
        private const val STROKE_PERCENT = 4
        private const val GAP_PERCENT = 4
    }
}

package com.fenrovex.typef.common.effect

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircleView : View {
    private val DEFAULT_CIRCLE_COLOR = Color.RED
    var circleColor = DEFAULT_CIRCLE_COLOR

    private lateinit var paint: Paint

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        paint = Paint()
        // Make the circle smooth
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        // Since our view could be of any size, let's take care of the
        // padding
        super.onDraw(canvas)
        val viewWidth = width
        val viewHeight = height
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        // Padding larger than the view makes this negative, which gives a negative radius.
        var contentWidth = viewWidth - (paddingRight + paddingLeft)
        var contentHeight = viewHeight - (paddingBottom + paddingTop)
        // The radius fits the smaller content side, so the circle stays round in non-square views.
        // Integer division rounds odd sizes down.
        val radius = Math.min(contentWidth, contentHeight) / 2
        // We have the maximum radius for this view. Let's calculate
        // the center coordinates for this view
        val posX = paddingLeft + contentWidth / 2
        val posY = paddingTop + contentHeight / 2
        paint.color = circleColor
        canvas.drawCircle(posX.toFloat(), posY.toFloat(), radius.toFloat(), paint)
    }

    /**
     * This redraws right away, unlike assigning circleColor directly.
     */
    fun setColor(color: Int) {
        circleColor = color
        invalidate()
    }
}

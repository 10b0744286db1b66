/*
 * Draws a grid of black lines with a white shadow over its own bounds, splitting it into equal
 * rows and columns. splitRequest stores the counts, runs its callback, and then invalidates the
 * view, so the next onDraw shows the new grid.
 */
package com.fenrovex.typef.screen.browsing.presendimage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.fenrovex.typef.R

class SplitFrameView :View {

    /**
     * Only the constructor used for XML inflation is defined.
     */
    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs){
        initialize()
    }

    private val paint:Paint = Paint()
    private var rows: Int = 1
    private var columns: Int = 1

    private fun initialize(){
        paint.isAntiAlias = true
        paint.color = Color.BLACK
        paint.strokeWidth = resources.getDimension(R.dimen.pre_send_img_width_line_split)
        paint.style = Paint.Style.STROKE
        paint.setShadowLayer(
            resources.getDimension(R.dimen.pre_send_img_radius_shadow),
            resources.getDimension(R.dimen.pre_send_img_dx_shadow),
            resources.getDimension(R.dimen.pre_send_img_dy_shadow),
            Color.WHITE
        )
    }

    override fun onDraw(canvas: Canvas) {
        val w = width
        val h = height

        // A count of n draws n - 1 lines, so 1 draws none. Integer division sets the spacing: h =
        // 1000 and rows = 3 put lines at y = 333 and 666.
        for (i in 1 until this.rows){
            val y = (h / this.rows * i).toFloat()
            canvas.drawLine(0F,y, w.toFloat(), y, paint)
        }

        for (i in 1 until this.columns){
            val x = (w / this.columns * i).toFloat()
            canvas.drawLine(x,0F, x, h.toFloat(), paint)
        }
    }

    /**
     * The callback runs synchronously before invalidate, so the caller's state is updated before
     * the redraw is scheduled.
     */
    fun splitRequest(rows: Int, columns: Int, callbacks: () -> Unit){
        this.rows = rows
        this.columns = columns
        callbacks()
        invalidate()
    }

}

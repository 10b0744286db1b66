/*
 * Draws a stroked rectangle, centred horizontally in the view, that frames the selected preview
 * item. Its width comes from the item-width dimension and its height from the view height minus
 * padding. onLayout recomputes it and onDraw strokes it.
 */
package com.fenrovex.typef.screen.browsing.viewer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.typef.R

class FrameRectSelectedView : View {
    /**
     * Lazy, but first read while frameStrokeHalfWidth initialises, which happens during
     * construction after the View superclass exists.
     */
    private val frameStrokeWidth: Float by lazy { resources.getDimension(R.dimen.media_viewer_preview_selected_frame_stroke_width) }
    /**
     * A stroke is drawn centred on the rectangle edge, so insetting by half the stroke keeps the
     * whole line inside the padding.
     */
    private val frameStrokeHalfWidth = frameStrokeWidth / 2
    private val frameRect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color =
            ContextCompat.getColor(context, R.color.media_viewer_preview_selected_frame_color)
        style = Paint.Style.STROKE
        strokeWidth = frameStrokeWidth
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only recomputed when the bounds change; a padding change without new bounds keeps the
        // old rectangle.
        if (changed) {
            frameRect.apply {
                // Half the item width; it shadows View.width, so the view's width is reached
                // through the qualified this. Example: a 300 px view with a 100 px item gives left
                // 100 and right 200. Inside apply, height is the View's, since RectF only has a
                // height() method.
                val width =
                    resources.getDimension(R.dimen.media_viewer_preview_item_width).div(2)
                this.top = paddingTop + frameStrokeHalfWidth
                this.bottom = height - paddingBottom - frameStrokeHalfWidth
                this.left = (this@FrameRectSelectedView.width / 2) - width
                this.right = (this@FrameRectSelectedView.width / 2) + width
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawRect(frameRect, paint)
    }
}

/*
 * Draws one fixed bitmap into the overlay canvas of each frame, and draws nothing once that bitmap
 * has been recycled.
 */
package com.fenrovex.typef.videoeditor.filter

import android.graphics.Bitmap
import android.graphics.Canvas

import com.daasuu.gpuv.egl.filter.GlOverlayFilter

/**
 * Lays the bitmap over each frame at its top-left corner, at its own size.
 */
class GlBitmapFilter(private val bitmap: Bitmap) : GlOverlayFilter() {

    override fun drawCanvas(canvas: Canvas) {
        if (!bitmap.isRecycled) {
            canvas.drawBitmap(bitmap, 0f, 0f, null)
        }
    }
}

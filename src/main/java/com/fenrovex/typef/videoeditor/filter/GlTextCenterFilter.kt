/*
 * Draws a white, centred, anti-aliased line of text on each frame, sized from the canvas height.
 */
package com.fenrovex.typef.videoeditor.filter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.daasuu.gpuv.egl.filter.GlOverlayFilter

/**
 * Writes the text in the centre of each frame; setText changes it from the next frame on.
 */
class GlTextCenterFilter(private var text: String) : GlOverlayFilter() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    fun setText(text: String) {
        this.text = text
    }

    override fun drawCanvas(canvas: Canvas) {
        // Text height follows the frame: a 1080-pixel-high canvas gives 108-pixel text.
        paint.textSize = canvas.height / 10f
        // Moves the baseline so the middle of the glyphs sits at mid-height: with ascent -100 and
        // descent 25, y is height/2 + 37.5.
        val y = canvas.height / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(text, canvas.width / 2f, y, paint)
    }
}

/*
 * Holds two independent helpers. One decodes an image file at a power-of-two reduction. The other
 * flattens sticker views onto a photo on a shared single background thread, with one cancel hook
 * for the latest merge.
 */
package com.fenrovex.typef.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Bitmap helpers of the photo editing screens.
 */
object BitmapUtils {

    /**
     * One thread, so merges run one at a time in submission order.
     */
    private val mergeExecutor = Executors.newSingleThreadExecutor()
    /**
     * Overwritten by each submit, so cancelAsyncTaskMergeBitmap reaches only the most recent
     * merge.
     */
    private var mergeTask: Future<*>? = null

    /**
     * Decodes the file at a reduced sample size, so that the bitmap is no smaller than
     * width x height but not much larger. Null when the file can't be decoded.
     */
    fun decodeOptimizeBitmap(path: String, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sampleSize = 1
        if (width > 0 && height > 0) {
            // Doubles for as long as halving again still meets both targets. A 4000 x 3000 file
            // for 1000 x 750 stops at 4, giving 1000 x 750; a zero or negative target keeps the
            // full size.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2
            }
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * Draws the sticker views, which lie over the shown image, onto the image scaled to
     * widthScreen pixels wide. The views are drawn here, on the calling thread; the merge runs on
     * a background thread, which then calls cb with the new bitmap.
     */
    fun mergeStickerIntoBitmap(image: Bitmap, stickerViews: List<View>, widthScreen: Float, cb: (Bitmap) -> Unit) {
        // Views are rendered before the submit, so the background task works on bitmaps only.
        // Zero-sized views are skipped because createBitmap rejects a zero width or height.
        val layers = stickerViews.filter { it.width > 0 && it.height > 0 }.map { view ->
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        }
        mergeTask = mergeExecutor.submit {
            val width = widthScreen.toInt()
            // Keeps the aspect ratio: a 2000 x 1500 image at widthScreen 1080 gives 1080 x 810.
            // Each layer is stretched over the same bounds.
            val height = (image.height * widthScreen / image.width).toInt()
            val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            val bounds = Rect(0, 0, width, height)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            canvas.drawBitmap(image, null, bounds, paint)
            layers.forEach { layer ->
                canvas.drawBitmap(layer, null, bounds, paint)
                layer.recycle()
            }
            // cb runs on the executor thread, not on the caller's thread.
            cb(result)
        }
    }

    /**
     * Cancels a merge that has not finished yet.
     */
    fun cancelAsyncTaskMergeBitmap() {
        mergeTask?.cancel(true)
        mergeTask = null
    }
}

/*
 * Helpers for Glide image loading: a cache signature that changes when a file is rewritten, and
 * the factor by which an image's original size exceeds its shown size.
 */
package com.fenrovex.typef.common.utils

import java.io.File

object ImageUtils {

    /**
     * Glide signature of an image file: its path with the time it was last changed, so a file
     * rewritten under the same path is loaded again instead of coming from the cache.
     */
    fun getSignatureImageFile(path: String?): String {
        val file = File(path ?: "")
        return "${file.absolutePath}:${file.lastModified()}"
    }

    /**
     * How many times the image in its original size is larger than it is shown: the larger of the
     * width and height ratios, e.g. 4000x3000 shown as 1000x750 gives 4.
     */
    fun getScaleImage(originWidth: Int, originHeight: Int, width: Int, height: Int): Float {
        // A zero or negative shown size gives 1, which also keeps the division below from dividing
        // by zero.
        if (width <= 0 || height <= 0) return 1f
        return maxOf(originWidth.toFloat() / width, originHeight.toFloat() / height)
    }
}

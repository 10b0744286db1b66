/*
 * Rotates bitmaps for Glide and gives Glide what it needs to cache them: the disk key, equals and
 * hashCode all depend on the class ID and the angle, so each angle is cached separately.
 */
package com.fenrovex.typef.common.utils

import android.graphics.Bitmap
import android.graphics.Matrix

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide transformation that turns the bitmap by the given degrees (clockwise).
 */
class RotateTransformation(private val degrees: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Any multiple of 360, such as 720 or -360, returns the input bitmap itself without a
        // copy.
        if (degrees % 360f == 0f) return toTransform
        val matrix = Matrix().apply { postRotate(degrees) }
        // Filtering is on, and the result takes the rotated bounds, so 90 degrees turns a 400x300
        // bitmap into 300x400.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The angle goes in as its four float bytes, so 90 and 180 give different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(degrees).array())
    }

    override fun equals(other: Any?): Boolean = other is RotateTransformation && other.degrees == degrees

    override fun hashCode(): Int = ID.hashCode() * 31 + degrees.hashCode()

    companion object {
        private const val ID = "com.fenrovex.typef.common.utils.RotateTransformation"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}

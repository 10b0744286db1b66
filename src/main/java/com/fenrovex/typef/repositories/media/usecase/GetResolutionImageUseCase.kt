/*
 * Reads only the header, inside Single.fromCallable, so the file is read on subscription and a
 * thrown exception becomes the Single's error.
 */
package com.fenrovex.typef.repositories.media.usecase

import android.graphics.BitmapFactory
import io.reactivex.Single
import javax.inject.Inject

/**
 * Width and height of an image file, read from its header without decoding the pixels.
 */
class GetResolutionImageUseCase @Inject constructor() {
    fun request(path: String): Single<Pair<Int, Int>> = Single.fromCallable {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // With inJustDecodeBounds the call returns no bitmap even on success, so the out sizes
        // decide; they stay at -1 when decoding fails.
        if (options.outWidth <= 0 || options.outHeight <= 0) throw IllegalArgumentException("Not an image: $path")
        Pair(options.outWidth, options.outHeight)
    }
}

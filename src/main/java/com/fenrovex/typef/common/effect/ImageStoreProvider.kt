/*
 * Routes photo-edit saves to the ImageHelper save path that matches the device's API level,
 * through one lazily created shared instance.
 */
package com.fenrovex.typef.common.effect

import android.graphics.Bitmap
import android.os.Build

class ImageStoreProvider {
    companion object {
        const val PHOTO_EDIT_IMAGE_STORE_TYPE = 1

        private var sImageStore: ImageStoreProvider? = null
        fun getInstance(): ImageStoreProvider {
            if (sImageStore == null) sImageStore = ImageStoreProvider()

            return requireNotNull(sImageStore)
        }
    }


    /**
     * Only PHOTO_EDIT_IMAGE_STORE_TYPE is handled; any other type returns a failed Result with
     * ERROR_OTHER without touching storage.
     */
    fun saveImage(bitmap: Bitmap?, type: Int): ImageHelper.Result {
        if (type == PHOTO_EDIT_IMAGE_STORE_TYPE) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ImageHelper.saveImageApi30OrAbove(bitmap)
            } else {
                ImageHelper.saveImageAPI30Below(bitmap)
            }

        }
        return ImageHelper.Result(false, ImageHelper.ERROR_OTHER)
    }
}

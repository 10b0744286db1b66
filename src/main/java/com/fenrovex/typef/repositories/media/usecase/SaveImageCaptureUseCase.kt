/*
 * Writes a bitmap as a JPEG at quality 100 to a file in Constants.PATH_FOLDER_CANON, named by the
 * current time in milliseconds. It then media-scans the file through the repository and emits the
 * file's path. When the storage check fails, it returns an error without writing anything. The
 * writing happens on subscription.
 */
package com.fenrovex.typef.repositories.media.usecase

import android.graphics.Bitmap
import com.fenrovex.typef.Constants
import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.onErrorSafety
import io.reactivex.Single
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject

class SaveImageCaptureUseCase @Inject constructor(
    @RealRepo
    private val localMediaRepository: ILocalMediaRepository
) {

    fun saveBitmapIntoImageFile(bitmap: Bitmap): Single<String> {
        return if (StorageUtils.isStorageAvailableImageEditing()) {
            // screen capture for editing photo
            Single.create<String> { emitter ->
                var mPath = Constants.PATH_FOLDER_CANON + "/" + System.currentTimeMillis() + ".jpg"
                // Opened outside the try, so a failure here goes to Single.create, which reports
                // it as an error.
                val fos = FileOutputStream(mPath)
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                } catch (e: IOException) {
                    DebugLog.e(e.message ?: "")
                    mPath = ""
                } finally {
                    // The bitmap is recycled even on success, so the caller must not use it
                    // afterwards.
                    bitmap.recycle()
                    fos.flush()
                    fos.close()
                    // An empty path marks the IOException case.
                    if (mPath.isNullOrEmpty()) {
                        emitter.onErrorSafety(Throwable("Save bitmap to image FAILED"))
                    } else {
                        emitter.onSuccess(mPath)
                    }
                }
            }.map {
                // Blocks until the scan finishes; a scan error is thrown here and becomes the
                // Single's error.
                localMediaRepository.scanMedia(it).blockingAwait()
                it
            }
        } else {
            Single.error<String>(Throwable("Out of storage"))
        }
    }
}

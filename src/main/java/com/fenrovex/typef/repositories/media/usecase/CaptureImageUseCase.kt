package com.fenrovex.typef.repositories.media.usecase

import android.widget.ImageView
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import io.reactivex.Single
import javax.inject.Inject

/**
 * Use case for capture the image from the image view
 *
 * @property repo local media repository
 *
 * @constructor
 */
class CaptureImageUseCase @Inject constructor(
    @RealRepo private val repo: ILocalMediaRepository
) {

    /**
     * Capture image view
     *
     * @param imageView capture the image in this view
     * @param fileName name of file
     * @return saved full path
     */
    fun request(imageView: ImageView, fileName: String): Single<String> {
        // Delegates to the repository; the returned Single emits the full path the image was saved
        // to.
        return repo.captureImageView(imageView, fileName)
    }
}

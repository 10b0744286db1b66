package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import io.reactivex.Completable
import javax.inject.Inject

/**
 * @Describe remove edit cache image
 *
 * @property localMediaRepository local media repository
 */
class ClearEditImageCache @Inject constructor(@RealRepo private val localMediaRepository: ILocalMediaRepository) {
    /**
     * Request clear image cache
     *
     * @return Completable for subscribing
     */
    fun request(): Completable {
        // Only the edit-image cache is cleared; the repository does the deletion.
        return localMediaRepository.clearCacheEditImage()
    }
}

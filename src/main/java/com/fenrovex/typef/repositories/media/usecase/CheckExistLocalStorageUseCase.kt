package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import io.reactivex.Single
import javax.inject.Inject

/**
 * @Describe check status of external storage
 *
 * @property localMediaRepository local media repository
 */
class CheckExistLocalStorageUseCase @Inject constructor(@RealRepo private val localMediaRepository: ILocalMediaRepository) {
    /**
     * Request
     *
     * @return true if local storage exists.
     */
    fun request(): Single<Boolean> {
        // Delegates to the repository, which decides what counts as existing local storage.
        return localMediaRepository.isExistLocalStorage()
    }
}

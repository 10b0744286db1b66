package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import io.reactivex.Completable
import javax.inject.Inject

/**
 * Use case for deleting file in local
 *
 * @property repo local media repository
 *
 * @constructor
 */
class DeleteLocalMediaUseCase @Inject constructor(@RealRepo private val repo: ILocalMediaRepository) {
    /**
     * Request
     *
     * @param mediaPath file path
     */
    fun request(mediaPath: String): Completable {
        // Removes the local file at mediaPath through the repository.
        return repo.deleteMedia(mediaPath)
    }
}

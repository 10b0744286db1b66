package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ICameraDeviceMediaRepository
import io.reactivex.Completable
import javax.inject.Inject

/**
 * Use case for deleting file in remote device
 *
 * @property repo camera device media repository
 *
 * @constructor
 */
class DeleteFileCameraDeviceUseCase @Inject constructor(
    @RealRepo private val repo: ICameraDeviceMediaRepository
) {

    /**
     * Request
     *
     * @param mediaPath path of deleting file
     */
    fun request(mediaPath: String): Completable {
        // Deletion happens on the remote device through the repository, not in local storage.
        return repo.deleteMedia(mediaPath)
    }
}

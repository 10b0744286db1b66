/*
 * Passes a media path to the repository's scanMedia and returns its Completable as is, so the scan
 * runs when the caller subscribes.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import io.reactivex.Completable
import javax.inject.Inject

class ScanMediaUseCase @Inject constructor(
        @RealRepo
        private val localMediaRepository: ILocalMediaRepository
) {
    fun request(mediaPath: String): Completable {
        return localMediaRepository.scanMedia(mediaPath)
    }
}

/*
 * Forwards a share request for one media path to the real local media repository and returns its
 * Completable as is.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import io.reactivex.Completable
import javax.inject.Inject

class ShareMediaUseCase @Inject constructor(@RealRepo private val repo: ILocalMediaRepository) {
    fun request(mediaPath: String): Completable {
        return repo.shareMedia(mediaPath)
    }
}

package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import io.reactivex.Single
import javax.inject.Inject

/**
 * Passes a media path straight to the local repository and returns its rotation triple of a float
 * and two ints unchanged.
 */
class GetImageRotationUseCase @Inject constructor(
    @RealRepo private val repo: ILocalMediaRepository
) {
    fun request(mediaPath: String): Single<Triple<Float, Int, Int>> {
        return repo.getOriginalRotation(mediaPath)
    }
}

/*
 * Forwards to the local media repository bound as RealRepo and adds nothing; scheduling and errors
 * are the repository's.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import io.reactivex.Single
import javax.inject.Inject

/**
 * Duration in milliseconds of a video file on the phone.
 */
class GetVideoDurationByPathUseCase @Inject constructor(
    @RealRepo private val localMediaRepository: ILocalMediaRepository
) {
    fun request(path: String): Single<Long> = localMediaRepository.getVideoDurationByPath(path)
}

/*
 * Wraps one location-repository call so callers can get a pair of floats for the media file at a
 * given path.
 */
package com.fenrovex.typef.repositories.location.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.location.ILocationRepository

import io.reactivex.Single

import javax.inject.Inject

class GetLatLonMediaUseCase @Inject constructor(@RealRepo private val repos: ILocationRepository) {
    /**
     * Forwards the path unchanged; any error from getLatLonImage reaches the subscriber.
     */
    fun request(path: String): Single<Pair<Float, Float>> =
        repos.getLatLonImage(path)
}

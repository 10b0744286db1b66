/*
 * Turns a latitude and longitude into a location string through the location repository, then
 * pairs that string with the media path the caller supplied.
 */
package com.fenrovex.typef.repositories.location.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.location.ILocationRepository

import io.reactivex.Single

import javax.inject.Inject

class GetLocationOfImageUseCase @Inject constructor(
    @RealRepo private val locationRepository: ILocationRepository
) {

    fun request(path: String, latitude: Double, longitude: Double): Single<Pair<String, String>> {
        // Only the coordinates go to the repository; map attaches the path afterwards so each
        // emitted string stays tied to its file.
        return locationRepository.getLocation(
            latitude,
            longitude
        ).map { Pair(path, it) }
    }
}

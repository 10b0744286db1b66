/*
 * Exposes the device's current position through a use case, forwarding to the @RealRepo-qualified
 * GPS repository without changing the result.
 */
package com.fenrovex.typef.repositories.location.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.location.IGPSRepository

import io.reactivex.Single

import javax.inject.Inject

class GetCurrentGPSUseCase @Inject constructor(@RealRepo private val gpsRepo: IGPSRepository) {
    fun request(): Single<Pair<Double, Double>> {
        // The pair of doubles comes straight from the repository's getPosition.
        return gpsRepo.getPosition()
    }
}

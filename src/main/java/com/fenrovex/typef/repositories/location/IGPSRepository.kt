package com.fenrovex.typef.repositories.location

import io.reactivex.Single

/**
 * The phone's current position as latitude and longitude.
 */
interface IGPSRepository {
    fun getPosition(): Single<Pair<Double, Double>>
}

/*
 * ILocationRepository with fixed answers; its coordinates are the pair 0f, 0f, not the NaN the
 * real one gives for a file without a position.
 */
package com.fenrovex.typef.repositories.location

import io.reactivex.Single

/**
 * Answers without reading any file or looking anything up: no coordinates and no place name.
 */
class StubLocationRepository : ILocationRepository {
    override fun getLatLonImage(path: String): Single<Pair<Float, Float>> = Single.just(Pair(0f, 0f))

    override fun getLocation(latitude: Double, longitude: Double): Single<String> = Single.just("")
}

package com.fenrovex.typef.repositories.location

import io.reactivex.Single

/**
 * Where a picture was taken: the coordinates stored in the image file, and a place name for them.
 */
interface ILocationRepository {
    /**
     * Latitude and longitude from the image's EXIF data; NaN when the file holds none.
     */
    fun getLatLonImage(path: String): Single<Pair<Float, Float>>

    /**
     * The name of the place (city) at the given coordinates; empty for NaN ones.
     */
    fun getLocation(latitude: Double, longitude: Double): Single<String>
}

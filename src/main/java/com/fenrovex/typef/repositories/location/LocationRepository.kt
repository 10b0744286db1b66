/*
 * Implements ILocationRepository with Android's ExifInterface and Geocoder, each inside
 * Single.fromCallable so the file read or lookup runs only on subscription and its exception
 * becomes the Single's error.
 */
package com.fenrovex.typef.repositories.location

import android.content.Context
import android.location.Geocoder
import android.media.ExifInterface
import io.reactivex.Single
import java.util.Locale

class LocationRepository(private val context: Context) : ILocationRepository {

    override fun getLatLonImage(path: String): Single<Pair<Float, Float>> = Single.fromCallable {
        // A file without a position gives NaN, whose place is empty.
        val latLong = floatArrayOf(Float.NaN, Float.NaN)
        ExifInterface(path).getLatLong(latLong)
        Pair(latLong[0], latLong[1])
    }

    override fun getLocation(latitude: Double, longitude: Double): Single<String> = Single.fromCallable {
        // Skips the Geocoder call for NaN input.
        if (latitude.isNaN() || longitude.isNaN()) return@fromCallable ""
        @Suppress("DEPRECATION")
        val address = Geocoder(context, Locale.getDefault())
            .getFromLocation(latitude, longitude, 1)
            ?.firstOrNull() ?: throw Throwable("No address at $latitude,$longitude")
        // Falls back from locality to sub-admin area, admin area and country, and to an empty
        // string when all are null.
        address.locality ?: address.subAdminArea ?: address.adminArea ?: address.countryName ?: ""
    }
}

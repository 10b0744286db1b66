/*
 * Puts IGPSRepository on top of SystemUtils.getCurrentLocation, passing its context through and
 * returning that Single unchanged.
 */
package com.fenrovex.typef.repositories.location

import android.content.Context
import com.fenrovex.typef.common.utils.SystemUtils
import io.reactivex.Single

class GPSRepository(private val context: Context) : IGPSRepository {
    override fun getPosition(): Single<Pair<Double, Double>> = SystemUtils.getCurrentLocation(context)
}

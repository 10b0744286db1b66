/*
 * Maps a GPS-enabled flag to a position Single. When the flag is true, it queries a GPSRepository
 * built from the manager's context; when it is false, it returns an immediate error.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.location.GPSRepository

import io.reactivex.Single
import io.reactivex.SingleSource

import kotlin.Pair

internal class GpsEnabledToPositionMapper(
    private val manager: CameraDevicesManager
) : (Boolean) -> SingleSource<out Pair<Double, Double>> {
  override fun invoke(gpsEnabled: Boolean): SingleSource<out Pair<Double, Double>> =
      if (gpsEnabled) GPSRepository(manager.context).position
      else Single.error(Throwable("GPS do not enable"))
}

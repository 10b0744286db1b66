/*
 * Passes a position pair to the manager's syncGPS and returns the Completable that syncGPS
 * produces.
 */
package com.fenrovex.typef.repositories.cameradevice

import io.reactivex.CompletableSource

import kotlin.Pair

internal class GpsPositionSyncMapper(
    private val manager: CameraDevicesManager
) : (Pair<Double, Double>) -> CompletableSource {
  override fun invoke(location: Pair<Double, Double>) = manager.syncGPS(location)
}

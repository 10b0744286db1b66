package com.fenrovex.typef.repositories.connector.wifi

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager

import io.reactivex.Single

import javax.inject.Inject

/**
 * WIFI connector repository implement
 *
 */
class WifiConnectorRepository @Inject constructor(
    private val manager: CameraDevicesManager
) : IWifiConnectorRepository {
    /**
     * Check wifi connected
     *
     */
    override fun isConnected(): Single<Boolean> = Single.just(manager.isWIFIConnected())
}

/*
 * Declares the BLE camera connector contract. The connection check and the AP-mode and handover
 * commands return Singles, while the simple-AP flag is saved and read synchronously as a string.
 */
package com.fenrovex.typef.repositories.connector.ble

import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HandoverResponseEntity
import io.reactivex.Single

interface IBLEConnectorRepository {
    fun isConnected(): Single<Boolean>
    fun requestGetAPMode(): Single<CameraResponseEntity>
    fun requestSetAPMode(mode: String): Single<CameraResponseEntity>
    fun requestHandover(): Single<HandoverResponseEntity>
    fun saveSimpleAPModeToDB(isSimpleAP: Boolean?)
    fun getSimpleAPModeFromDB(): String
}

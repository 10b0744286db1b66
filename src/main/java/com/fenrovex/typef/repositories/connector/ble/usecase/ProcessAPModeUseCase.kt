/*
 * Reads and writes the camera's access-point mode through the BLE repository. requestGetAPMode
 * turns the raw response into a flag, stores it on CameraDevicesManager on success and resets the
 * manager's flag on failure; the other two calls pass straight to the repository.
 */
package com.fenrovex.typef.repositories.connector.ble.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.connector.ble.IBLEConnectorRepository
import com.fenrovex.typef.repositories.entities.CameraResponseEntity

import io.reactivex.Single

import javax.inject.Inject

class ProcessAPModeUseCase @Inject constructor(@RealRepo private val repo: IBLEConnectorRepository,
                                               private val manager : CameraDevicesManager){

    /**
     * Emit whether param of CameraResponseEntity is "1"
     * */
    fun requestGetAPMode(): Single<Boolean> {
        return repo.requestGetAPMode()
                .map { it.param as? String? ?: "" == "1" }
                .doOnSuccess {
                    manager.deviceInSampleAPMode = it
                }
                .doOnError{
                    manager.resetDeviceInSampleAPModeToDefault()
                }
    }

    fun requestSetAPMode(mode: String): Single<CameraResponseEntity> {
        return repo.requestSetAPMode(mode)
    }

    fun getAPModeFromDB(): String {
        return repo.getSimpleAPModeFromDB()
    }
}

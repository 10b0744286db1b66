/*
 * Registers a camera: builds a CameraEntity from the given names, MAC addresses, serial and SSID,
 * stores it, then asks CameraDevicesManager to match the current device against local records.
 */
package com.fenrovex.typef.repositories.cameradevice.usecase

import com.fenrovex.typef.db.entity.CameraEntity
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.ILocalCameraDeviceRepository
import io.reactivex.Completable
import javax.inject.Inject

class AddCameraDeviceUseCase @Inject constructor(
    @RealRepo private val repo: ILocalCameraDeviceRepository,
    private val manager: CameraDevicesManager
) {

    fun request(
        name: String,
        bleName: String,
        bleMacAddress: String,
        wifiMacAddress: String,
        serial: String,
        wifiSSID: String
    ): Completable {
        val entity = CameraEntity(
            bleMacAddress = bleMacAddress,
            wifiMacAddress = wifiMacAddress,
            nameCamera = name,
            nameBLE = bleName,
            serialCamera = serial,
            wifiSSID = wifiSSID
        )

        // matchCurrentDeviceWithLocal() is called as soon as request runs, but its Completable is
        // subscribed only after the insert completes. A failed insert skips the match and errors
        // the result.
        return repo.addCameraDevice(entity)
            .andThen(manager.matchCurrentDeviceWithLocal())
    }

}

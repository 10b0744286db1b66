/*
 * Lists stored cameras as screen models, converting each CameraEntity to a HardwareInfoModel in
 * the repository's order.
 */
package com.fenrovex.typef.repositories.cameradevice.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.cameradevice.ILocalCameraDeviceRepository
import com.fenrovex.typef.screen.models.HardwareInfoModel
import io.reactivex.Single
import javax.inject.Inject

class GetAllCameraDeviceUseCase @Inject constructor(
    @RealRepo private val repo: ILocalCameraDeviceRepository
) {

    fun request(): Single<List<HardwareInfoModel>> {
        // Only the name, BLE name, BLE MAC, serial and SSID are copied; the Wi-Fi MAC address is
        // left out of the model.
        return repo.getAllCameraDevice()
            .map { localEntities ->
                localEntities.map { entity ->
                    HardwareInfoModel(
                        name = entity.nameCamera,
                        bleName = entity.nameBLE,
                        bleMacAddress = entity.bleMacAddress,
                        serialNumber = entity.serialCamera,
                        wifiSSID = entity.wifiSSID
                    )
                }
            }
    }

}

/*
 * Builds a hardware info model in two steps. The device manager supplies the current device, then
 * the camera is queried only if that device is connected.
 */
package com.fenrovex.typef.repositories.settings.usecase

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.screen.models.HardwareInfoModel
import io.reactivex.Single
import javax.inject.Inject

class GetDeviceInfoUseCase @Inject constructor(
    private val manager: CameraDevicesManager,
    private val getCameraDeviceInfoUC: GetCameraDeviceInfoUseCase
) {
    fun request(): Single<HardwareInfoModel> {
        return manager.getCurrentDeviceInfo()
            .flatMap {
                // A disconnected device ends the chain with an error, and the camera is not
                // queried.
                if (it.isDisconnected()) {
                    Single.error(Throwable("Device is not connected"))
                } else {
                    getFirmwareVersion(it)
                }
            }
    }

    private fun getFirmwareVersion(model: HardwareInfoModel):
            Single<HardwareInfoModel> {
        return getCameraDeviceInfoUC.request()
            .map {
                model.firmwareVersion = it.firmwareVersion
                    .substringAfterLast("VCN01_V")
                model.serialNumber = it.serialNumber
                model
            }
    }
}

/*
 * Reads the device operation mode from the RealRepo hardware repository. The result comes either
 * as the raw response or decoded into a pair of camera and USB mode enums.
 * requestGetOperationModes builds on request, so both make the same repository call.
 */
package com.fenrovex.typef.repositories.hardware.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.entities.OperationModeResponseEntity
import com.fenrovex.typef.repositories.hardware.IHardwareRepository
import com.fenrovex.typef.screen.models.enums.CameraDeviceMode
import com.fenrovex.typef.screen.models.enums.USBDeviceMode
import io.reactivex.Single
import javax.inject.Inject

class GetOperationModeUseCase @Inject constructor(@RealRepo private val repo: IHardwareRepository) {

    fun request(): Single<OperationModeResponseEntity> {
        return repo.getOperationMode()
    }

    /**
     * Each value is found by comparing an enum's nameMode with the response text. An unrecognised
     * operation becomes WIFI and an unrecognised usbMode becomes NO_CONNECTION, so unknown text
     * never fails the Single.
     */
    fun requestGetOperationModes(): Single<Pair<CameraDeviceMode, USBDeviceMode>> =
            request().map {
                // Get the camera operation mode
                val operationMode = CameraDeviceMode.values().firstOrNull { cameraMode -> cameraMode.nameMode == it.operation }
                        ?: CameraDeviceMode.WIFI
                // Get USB connection mode
                val usbOperationMode = USBDeviceMode.values().firstOrNull { usbDeviceMode -> usbDeviceMode.nameMode == it.usbMode }
                        ?: USBDeviceMode.NO_CONNECTION

                // The camera mode is always first in the pair and the USB mode second.
                Pair(operationMode, usbOperationMode)
            }
}

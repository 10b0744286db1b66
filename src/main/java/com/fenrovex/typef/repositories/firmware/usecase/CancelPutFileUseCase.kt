/*
 * Forwards a path to the camera device manager's cancelPushFile and returns its Completable
 * unchanged, without going through the firmware repository.
 */
package com.fenrovex.typef.repositories.firmware.usecase

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager

import io.reactivex.Completable

import javax.inject.Inject

class CancelPutFileUseCase @Inject constructor(private val manager: CameraDevicesManager) {
    fun request(path: String): Completable {
        return manager.cancelPushFile(path)
    }
}

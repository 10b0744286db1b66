/*
 * Deletes the stored camera with the given MAC address, delegating directly to the repository's
 * Completable.
 */
package com.fenrovex.typef.repositories.cameradevice.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.cameradevice.ILocalCameraDeviceRepository
import io.reactivex.Completable
import javax.inject.Inject

class RemoveCameraDeviceUseCase @Inject constructor(
    @RealRepo private val repo: ILocalCameraDeviceRepository
) {

    fun request(macAddress: String): Completable {
        return repo.removeCameraDevice(macAddress)
    }

}

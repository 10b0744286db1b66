/*
 * Reports whether a camera with the given MAC address is stored locally, passing straight through
 * to the repository's existence check.
 */
package com.fenrovex.typef.repositories.cameradevice.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.cameradevice.ILocalCameraDeviceRepository
import io.reactivex.Single
import javax.inject.Inject

class CheckExistCameraDeviceUseCase @Inject constructor(
    @RealRepo private val repo: ILocalCameraDeviceRepository
) {

    fun request(macAddress: String): Single<Boolean> {
        return repo.existCameraDevice(macAddress)
    }


}

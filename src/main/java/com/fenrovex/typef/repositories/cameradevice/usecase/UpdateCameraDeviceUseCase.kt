/*
 * Renames a stored camera found by its BLE MAC, then re-syncs the manager with local data when
 * that camera is the current device.
 */
package com.fenrovex.typef.repositories.cameradevice.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.ILocalCameraDeviceRepository
import com.fenrovex.typef.screen.models.HardwareInfoModel
import io.reactivex.Completable
import io.reactivex.CompletableSource
import javax.inject.Inject

class UpdateCameraDeviceUseCase @Inject constructor(
    @RealRepo private val repo: ILocalCameraDeviceRepository,
    private val manager: CameraDevicesManager
) {

    fun request(device: HardwareInfoModel): Completable {
        // Only the first entity with a matching BLE MAC is changed, and only its name is written.
        // No match fails with a bare Throwable.
        return repo.getAllCameraDevice()
            .flatMapCompletable { list ->
                list.firstOrNull { it.bleMacAddress == device.bleMacAddress }
                    ?.let {
                        it.nameCamera = device.name
                        return@let repo.updateCameraDevice(it)
                    }
                    ?: Completable.error(Throwable())
            }
            .andThen(CompletableSource {
                // This runs after the update completes and blocks whatever thread subscribes. A
                // failure in either blocking call goes to the observer instead of completion.
                try {
                    val cameraCurrent = manager.getCurrentDeviceInfo().blockingGet()
                    if (cameraCurrent.bleMacAddress == device.bleMacAddress)
                        manager.matchCurrentDeviceWithLocal().blockingAwait()
                } catch (e: Throwable) {
                    it.onError(e)
                    return@CompletableSource
                }
                it.onComplete()
            })
    }

}

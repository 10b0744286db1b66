/*
 * Reads the camera app status as a string and uses it to decide whether to call setStopVFStatus.
 * Each conditional method first fetches the status, then chains either a stop or an immediate
 * completion.
 */
package com.fenrovex.typef.repositories.settings.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.settings.ISettingRepository
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class CameraStatusUseCase @Inject constructor(
    @RealRepo private val settingsRepository: ISettingRepository
) {

    fun getCameraStatus(): Single<String> {
        return settingsRepository.getCameraStatus().map { it.appStatus }
    }

    fun stopVF(timeout: Long? = null): Completable {
        return settingsRepository.setStopVFStatus(timeout)
    }

    /**
     * Stops only when the status is exactly the literal vf; any other status completes without a
     * repository call.
     */
    fun stopVFIfNeeded(): Completable {
        return getCameraStatus()
            .flatMapCompletable {
                when(it) {
                    "vf" -> {
                        stopVF()
                    }
                    else -> {
                        Completable.complete()
                    }
                }
            }
    }

    /**
     * Inverse test of stopVFIfNeeded: only the IDLE constant's value skips the call. Every other
     * status, including vf, triggers stopVF with a null timeout.
     */
    fun resetCameraToIdle(): Completable {
        return getCameraStatus()
            .flatMapCompletable {
                when(it) {
                    HardwareEntityParamConstant.AppStatus.IDLE.value -> {
                        Completable.complete()
                    }
                    else -> {
                        stopVF()
                    }
                }
            }
    }

    fun resetVF(): Completable {
        return settingsRepository.resetVF()
    }

}

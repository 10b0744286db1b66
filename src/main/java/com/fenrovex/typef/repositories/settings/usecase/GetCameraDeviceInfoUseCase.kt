/*
 * Fetches the camera's device info entity unchanged; GetDeviceInfoUseCase builds on it to add the
 * firmware version and serial number.
 */
package com.fenrovex.typef.repositories.settings.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.entities.DeviceInfoResponseEntity
import com.fenrovex.typef.repositories.settings.ISettingRepository
import io.reactivex.Single
import javax.inject.Inject

class GetCameraDeviceInfoUseCase @Inject constructor(
    @RealRepo private val repos: ISettingRepository
) {
    fun request(): Single<DeviceInfoResponseEntity> {
        return repos.getCameraDeviceInfo()
    }
}

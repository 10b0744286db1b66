/*
 * Sets and reads the GPS setting. The setter is a plain call with nothing to observe, while the
 * getter emits the flag through a Single.
 */
package com.fenrovex.typef.repositories.settings.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.settings.ISettingRepository
import io.reactivex.Single
import javax.inject.Inject

class GPSSettingUseCase @Inject constructor(
    @RealRepo private val settingsRepository: ISettingRepository
) {
    fun setGPSSetting(isEnable: Boolean) {
        settingsRepository.setGPSSetting(isEnable)
    }

    fun getGPSSetting(): Single<Boolean> {
        return settingsRepository.isEnableGPS()
    }
}

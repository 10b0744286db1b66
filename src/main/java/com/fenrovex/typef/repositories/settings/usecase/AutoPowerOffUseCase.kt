/*
 * Wraps the auto power setting: writes pass straight to the repository, and reads keep only the
 * param field of the returned request entity.
 */
package com.fenrovex.typef.repositories.settings.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.settings.ISettingRepository
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class AutoPowerOffUseCase @Inject constructor(
    @RealRepo private val settingsRepository: ISettingRepository
) {

    fun setSettingAutoOff(value: String): Completable {
        return settingsRepository.setAutoPowerSetting(value)
    }

    fun getPowerOffSetting(): Single<String> {
        return settingsRepository.getAutoPowerSetting().map { it.param }
    }
}

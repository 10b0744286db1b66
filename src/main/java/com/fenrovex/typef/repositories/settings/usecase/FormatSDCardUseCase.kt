/*
 * Formats the camera's SD card by delegating to the repository; the Completable reports only
 * success or error.
 */
package com.fenrovex.typef.repositories.settings.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.settings.ISettingRepository
import io.reactivex.Completable
import javax.inject.Inject

class FormatSDCardUseCase @Inject constructor(
    @RealRepo private val settingsRepository: ISettingRepository
) {

    fun request(): Completable {
        return settingsRepository.formatSDCard()
    }
}

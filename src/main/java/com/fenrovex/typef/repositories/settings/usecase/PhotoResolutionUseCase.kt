/*
 * Turns the repository's photo settings into the ImageConfigModel used by the config screen, and
 * passes a chosen resolution type back to the repository.
 */
package com.fenrovex.typef.repositories.settings.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.settings.ISettingRepository
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class PhotoResolutionUseCase @Inject constructor(
    @RealRepo private val settingsRepository: ISettingRepository
) {
    /**
     * Only ratioPhoto and resolutionPhoto are kept from the repository value. The ratio goes first
     * and the resolution second, so this order must match the model's constructor.
     */
    fun getPhotoResolution(): Single<ImageConfigModel> = settingsRepository.getPhotoResolution().map {
        val resolution = it.resolutionPhoto
        val ratio = it.ratioPhoto
        ImageConfigModel(ratio, resolution)
    }

    /**
     * The type string is passed through unchanged, and any failure comes back through the returned
     * Completable.
     */
    fun setPhotoResolution(type: String): Completable = settingsRepository.settingPhotoResolution(type)
}

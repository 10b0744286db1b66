/*
 * Turns the repository's video settings into the VideoConfigModel used by the config screen, and
 * passes a chosen resolution type back to the repository unchanged.
 */
package com.fenrovex.typef.repositories.settings.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.settings.ISettingRepository
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class VideoResolutionUseCase @Inject constructor(
    @RealRepo private val settingsRepository: ISettingRepository
) {
    /**
     * The model is built from positional arguments in this order: resolutionFullInfo, then
     * ratioVideo, then frameRate. Reordering them would put the values in the wrong constructor
     * parameters.
     */
    fun getVideoResolution(): Single<VideoConfigModel> = settingsRepository.getVideoResolution().map {
        VideoConfigModel(
            it.resolutionFullInfo,
            it.ratioVideo,
            it.frameRate
        )
    }

    fun setVideoResolution(type: String): Completable = settingsRepository.settingVideoResolution(type)
}

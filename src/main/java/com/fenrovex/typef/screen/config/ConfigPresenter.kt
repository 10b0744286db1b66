/*
 * Loads the current video and photo resolution settings, shows them in the view and writes back
 * only the values the user changed. loadData stores the loaded configs as a baseline, and
 * saveConfig's helpers compare against that baseline when they run. A save first stops something
 * through stopVFIfNeeded, then writes both resolutions in an order set by the view mode. A failed
 * write does not stop the chain; it only sets a flag that picks the error dialog afterwards.
 */
package com.fenrovex.typef.screen.config

import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase
import com.fenrovex.typef.repositories.settings.usecase.PhotoResolutionUseCase
import com.fenrovex.typef.repositories.settings.usecase.VideoResolutionUseCase
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import javax.inject.Inject

class ConfigPresenter @Inject constructor(
        private val videoResolutionUC: VideoResolutionUseCase,
        private val photoResolutionUC: PhotoResolutionUseCase,
        private val settingCameraStatusUC: CameraStatusUseCase
) : ConfigContract.Presenter() {

    /**
     * Baseline filled by loadData; until loadData succeeds, it holds default models, so the
     * comparisons in the save helpers run against those defaults.
     */
    private var currentImageConfig: ImageConfigModel = ImageConfigModel()
    private var currentVideoConfig: VideoConfigModel = VideoConfigModel()

    override fun loadData() {
        view?.showLoading(true)
        // zip emits only when both reads succeed; if either fails, the error branch shows the
        // dialog and closes the view.
        Single.zip(
                videoResolutionUC.getVideoResolution(),
                photoResolutionUC.getPhotoResolution(),
                BiFunction<VideoConfigModel, ImageConfigModel, Pair<VideoConfigModel, ImageConfigModel>>
                { videoConfig, imageConfig ->
                    Pair(videoConfig, imageConfig)
                })
                .applyScheduler()
                .doFinally { view?.showLoading(false) }
                .subscribe({ (videoConfig, imageConfig) ->
                    currentVideoConfig = videoConfig.copy()
                    // The copies become the baseline that saveImageConfig and saveVideoConfig
                    // compare against.
                    currentImageConfig = imageConfig.copy()
                    view?.showCameraResolutionConfig(videoConfig, imageConfig)
                }, { e ->
                    DebugLog.e(e.message ?: "")
                    view?.showGetSettingsErrorDialog()
                    view?.dismiss()
                })
                .addToCompositeDisposable(disposables)

    }

    override fun saveConfig(currentMode: ConfigContract.ViewMode, imageConfig: ImageConfigModel, videoConfig: VideoConfigModel) {
        view?.showLoading(true)
        var configImageError = false
        var configVideoError = false
        when (currentMode) {
            ConfigContract.ViewMode.DEFAULT, ConfigContract.ViewMode.IMAGE -> {
                // Image is written before video. This resume also catches a stopVFIfNeeded
                // failure, which then counts as an image error and skips the image write.
                settingCameraStatusUC.stopVFIfNeeded()
                        .andThen(saveImageConfig(imageConfig))
                        .onErrorResumeNext { configImageError = true; Completable.complete() }
                        .andThen(saveVideoConfig(videoConfig))
                        .onErrorResumeNext { configVideoError = true; Completable.complete() }
            }

            // Video is written first, so a stopVFIfNeeded failure counts as a video error here.
            ConfigContract.ViewMode.VIDEO -> {
                settingCameraStatusUC.stopVFIfNeeded()
                        .andThen(saveVideoConfig(videoConfig))
                        .onErrorResumeNext { configVideoError = true; Completable.complete() }
                        .andThen(saveImageConfig(imageConfig))
                        .onErrorResumeNext { configImageError = true; Completable.complete() }
            }
        }.applyScheduler()
                .doFinally {
                    view?.showLoading(false)
                }
                .subscribe({
                    // Only one dialog appears: if both writes fail, only the photo error dialog is
                    // shown.
                    if (configImageError) view?.showSetPhotoResolutionErrorDialog()
                    else if (configVideoError) view?.showSetVideoResolutionErrorDialog()
                    view?.dismiss()
                }, { e ->
                    DebugLog.e(e.message ?: "")
                    view?.dismiss()
                })
                .addToCompositeDisposable(disposables)
    }


    /**
     * defer reads currentVideoConfig at subscription time, not at call time. An unchanged type
     * completes without a call, and the baseline is not updated after a successful write.
     */
    private fun saveVideoConfig(newVideoConfig: VideoConfigModel): Completable =
            Completable.defer {
                if (newVideoConfig.setResolutionType != currentVideoConfig.setResolutionType)
                    videoResolutionUC.setVideoResolution(newVideoConfig.setResolutionType)
                else Completable.complete()
            }

    /**
     * Compares resolutionType, while the video helper compares setResolutionType.
     */
    private fun saveImageConfig(newImageConfig: ImageConfigModel): Completable =
            Completable.defer {
                if (newImageConfig.resolutionType != currentImageConfig.resolutionType)
                    photoResolutionUC.setPhotoResolution(newImageConfig.resolutionType)
                else Completable.complete()
            }
}

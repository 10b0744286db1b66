/*
 * Saves an image config by stopping the view finder if needed and then applying the photo
 * resolution. The outcome goes to the submit listener while the view shows loading.
 */
package com.fenrovex.typef.screen.config.image

import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase
import com.fenrovex.typef.repositories.settings.usecase.PhotoResolutionUseCase
import com.fenrovex.typef.screen.config.SubmitConfigListener
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import javax.inject.Inject

class ConfigImagePresenter @Inject constructor(
    private val photoResolutionUseCase: PhotoResolutionUseCase,
    private val settingCameraStatusUC: CameraStatusUseCase
) :
    ConfigImageContract.Presenter() {

    override fun saveConfig(config: ImageConfigModel?, submitConfigListener: SubmitConfigListener?) {
        // A null listener does not block the save, since the safe call yields null rather than
        // true; only an explicit true from beforeClickSubmit cancels it.
        if (submitConfigListener?.beforeClickSubmit() == true || config == null) {
            return
        }
        view?.showLoading(true)
        // The view finder is stopped before the photo resolution is changed
        settingCameraStatusUC.stopVFIfNeeded()
            .andThen(photoResolutionUseCase.setPhotoResolution(config.resolutionType))
            .applyScheduler()
            .doFinally {
                // doFinally hides the loading on success, on error and on disposal alike.
                view?.showLoading(false)
            }
            .subscribe({
                submitConfigListener?.onSuccessSubmitImageConfig(config)
            }, {
                submitConfigListener?.onErrorImageSubmitConfig()
                // A null error message is logged as an empty string.
                DebugLog.e(it.message ?: "")
            }).addToCompositeDisposable(disposables)
    }

}

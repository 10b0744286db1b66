/*
 * Saves a chosen video setting to the camera as one reactive chain. The view's loading indicator
 * is shown for the length of the chain, and the result goes only to the listener the screen passes
 * in. The subscription is added to the inherited disposables, so it is disposed along with the
 * presenter's other work.
 */
package com.fenrovex.typef.screen.config.video

import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase
import com.fenrovex.typef.repositories.settings.usecase.VideoResolutionUseCase
import com.fenrovex.typef.screen.config.SubmitConfigListener
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import javax.inject.Inject

class ConfigVideoPresenter @Inject constructor(
    private val videoResolutionUseCase: VideoResolutionUseCase,
    private val cameraStatusUseCase: CameraStatusUseCase
) : ConfigVideoContract.Presenter() {

    override fun saveConfig(config: VideoConfigModel, listener: SubmitConfigListener?) {
        // A listener that returns true here vetoes the save, so neither the loading indicator nor
        // any camera call runs. A null listener never vetoes.
        if (listener?.beforeClickSubmit() == true) {
            return
        }
        view?.showLoading(true)
        // andThen subscribes setVideoResolution only after stopVFIfNeeded completes. If the stop
        // step errors, the resolution is not written and the error consumer runs.
        val currentOperation = cameraStatusUseCase.stopVFIfNeeded()
            .andThen(videoResolutionUseCase.setVideoResolution(config.setResolutionType))
            .applyScheduler()
            .doFinally {
                view?.showLoading(false)
            }
        val disposable = currentOperation.subscribe(Action {
            listener?.onSuccessSubmitRecordConfig(config)
        }, Consumer {
            listener?.onErrorVideoSubmitConfig()
            DebugLog.e(it.message.orEmpty())
        })
        disposable.addToCompositeDisposable(disposables)
    }
}

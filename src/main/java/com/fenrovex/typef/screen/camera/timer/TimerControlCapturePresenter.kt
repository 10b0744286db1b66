/*
 * Presenter for the camera's self-timer screen that tracks two modes: the one the camera last
 * confirmed (optionConfig) and the one the user is choosing now (currentSelectedOption). Loading
 * sets both, either from a passed mode or from the delay read off the camera. Selecting changes
 * only the pending mode. Saving writes the pending mode's value to the camera and, on failure,
 * returns the pending mode to the confirmed one. Every change ends in showOptions so the view
 * redraws.
 */
package com.fenrovex.typef.screen.camera.timer

import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteShootingUseCase
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class TimerControlCapturePresenter @Inject constructor(
    private val remoteShootingUC: CameraRemoteShootingUseCase
) : TimerControlCaptureContract.Presenter() {
    /**
     * Mode the camera or caller last confirmed; clickSaveTimerOption falls back to it when a save
     * fails.
     */
    private var optionConfig = TimerControlCaptureContract.Mode.OFF
    private var currentSelectedOption = TimerControlCaptureContract.Mode.OFF

    override fun loadInitData(mode: TimerControlCaptureContract.Mode) {
        optionConfig = mode
        currentSelectedOption =  mode
        view?.showOptions(currentSelectedOption)
    }

    override fun loadInitData() {
        getTimerShooting().applyScheduler()
            .subscribe({ mode ->
                optionConfig = mode
                currentSelectedOption = mode

                view?.showOptions(currentSelectedOption)
            }, {
                view?.showGetConfigTimerError()
                view?.showOptions(currentSelectedOption)
            }).addToCompositeDisposable(disposables)
    }

    override fun selectTimerOption(selectedOption: TimerControlCaptureContract.Mode) {
        // Picking the option already selected does not redraw the view.
        if (currentSelectedOption != selectedOption) {
            currentSelectedOption = selectedOption
            view?.showOptions(currentSelectedOption)
        }
    }

    override fun clickSaveTimerOption() {
        saveTimerShooting(currentSelectedOption)
            .applyScheduler()
            .subscribe({
                // Reports currentSelectedOption as it is when the save finishes, so a selection
                // made while the write is in flight is the one reported.
                view?.configSuccess(currentSelectedOption)
            }, {
                view?.showConfigTimerError()
                currentSelectedOption = optionConfig
                view?.showOptions(optionConfig)
            })
            .addToCompositeDisposable(disposables)
    }

    // Maps the camera's delay in seconds to a mode; unknown values fall back to OFF
    private fun getTimerShooting(): Single<TimerControlCaptureContract.Mode> {
        return remoteShootingUC.getDelayShootingSingleRemote().map { delaySecond ->
            TimerControlCaptureContract.Mode.values().find { it.value == delaySecond }
                ?: TimerControlCaptureContract.Mode.OFF
        }
    }

    private fun saveTimerShooting(mode: TimerControlCaptureContract.Mode): Completable{
        // Sends mode.value, the same number getTimerShooting matches against, so a saved mode
        // reads back as itself.
        return remoteShootingUC.setDelayShootingSingleRemote(mode.value)
    }
}

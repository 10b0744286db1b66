/*
 * Shows the remaining photo countdown on the presenter's view. On finish it clears
 * presenter.counterDownTimer, shows 0 unless the timer mode is OFF, and then shows loading.
 */
package com.fenrovex.typef.screen.camera

import com.fenrovex.typef.common.utils.RxCountDownTimer
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureContract

import kotlin.math.ceil

class TakePhotoCountDownTimer(
    private val presenter: CameraStreamPresenter,
    countDownInterval: Long
) :
    RxCountDownTimer(countDownInterval, 1000L) {

    override fun onFinish() {
        presenter.counterDownTimer = null
        if (presenter.timerShootingMode != TimerControlCaptureContract.Mode.OFF) {
            // Make sure 0 will show on first
            presenter.view?.showShootingCountDown(0, true)
        }
        presenter.view?.showLoading(true)
    }

    override fun onTick(millisUntilFinished: Long) {
        // Rounds up, so any partial second counts as a whole one: 2300 ms left displays 3.
        val remainTime = ceil(millisUntilFinished.toFloat() / 1000).toInt()
        presenter.view?.showShootingCountDown(remainTime, false)
    }
}

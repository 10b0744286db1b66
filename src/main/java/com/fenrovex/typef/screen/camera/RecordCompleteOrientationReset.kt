/*
 * Runs after the recording animation: turns stream orientation updates back on, reapplies the
 * camera orientation and unlocks screen orientation.
 */
package com.fenrovex.typef.screen.camera

class RecordCompleteOrientationReset(private val presenter: CameraStreamPresenter) : () -> Unit {

    override fun invoke() {
        presenter.stopUpdateStreamOrientation = false
        presenter.showCameraOrientation()
        presenter.view?.unlockScreenOrientation()
    }
}

/*
 * Maps a failure into the recording-state callback: an INVALID_OPERATION camera error reports not
 * recording with duration 0, and any other error sends the view back to the previous screen.
 */
package com.fenrovex.typef.screen.camera

import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.entities.getCameraDeviceError

class CheckRecordingStateErrorCallback(
    private val callback: (isRecording: Boolean, duration: Int) -> Unit,
    private val presenter: CameraStreamPresenter
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        when (error.getCameraDeviceError()) {
            HardwareEntityParamConstant.Error.INVALID_OPERATION -> callback(false, 0)
            else -> presenter.view?.backToPreviousScreen()
        }
    }
}

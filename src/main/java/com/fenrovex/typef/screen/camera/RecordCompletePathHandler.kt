/*
 * Handles a finished recording: requests space hardware info and calls resetVFStream for
 * high-quality recordings. It then animates a non-empty path with RecordCompleteOrientationReset
 * as the callback, or does that same orientation reset inline when the path is empty.
 */
package com.fenrovex.typef.screen.camera

class RecordCompletePathHandler(
    private val presenter: CameraStreamPresenter,
    private val recordHighQuality: Boolean
) : (String) -> Unit {

    override fun invoke(path: String) {
        presenter.getSpaceHardwareInfo()
        if (recordHighQuality) presenter.resetVFStream()
        if (path.isNotEmpty()) {
            presenter.view?.animateRecentPictureCaptured(
                path, 0f, RecordCompleteOrientationReset(
                    presenter
                )
            )
        } else {
            presenter.stopUpdateStreamOrientation = false
            presenter.showCameraOrientation()
            presenter.view?.unlockScreenOrientation()
        }
    }
}

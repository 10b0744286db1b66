/*
 * Given a non-empty image path, plays the capture animation with BurstResetAction as its callback;
 * an empty path resets the stream at once instead.
 */
package com.fenrovex.typef.screen.camera

class BurstCaptureCompleteHandler(private val presenter: CameraStreamPresenter) :
    (String, Float) -> Unit {

    override fun invoke(imagePath: String, timeOverlayX: Float) {
        if (imagePath.isNotEmpty()) {
            presenter.view?.apply {
                animateRecentPictureCaptured(
                    imagePath,
                    timeOverlayX,
                    BurstResetAction(presenter)
                )
            }
        } else {
            presenter.resetStreamAfterCapture()
        }
    }
}

/*
 * Finishes a single photo by hiding loading first. It then animates a non-empty image path with
 * SinglePhotoResetAction as the callback, or resets the stream at once when the path is empty.
 */
package com.fenrovex.typef.screen.camera

class SinglePhotoCaptureHandler(private val presenter: CameraStreamPresenter) :
    (String, Float) -> Unit {

    override fun invoke(imagePath: String, timeOverlayX: Float) {
        presenter.view?.showLoading(false)
        if (imagePath.isNotEmpty()) {
            presenter.view?.apply {
                animateRecentPictureCaptured(
                    imagePath,
                    timeOverlayX,
                    SinglePhotoResetAction(presenter)
                )
            }
        } else {
            presenter.resetStreamAfterCapture()
        }
    }
}

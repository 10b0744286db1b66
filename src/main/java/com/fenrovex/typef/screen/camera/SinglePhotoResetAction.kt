/*
 * Animation callback that resets the presenter's stream after a single photo.
 */
package com.fenrovex.typef.screen.camera

class SinglePhotoResetAction(private val presenter: CameraStreamPresenter) : () -> Unit {

    override fun invoke() {
        presenter.resetStreamAfterCapture()
    }
}

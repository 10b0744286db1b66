/*
 * Animation callback that resets the presenter's stream when invoked.
 */
package com.fenrovex.typef.screen.camera

class BurstResetAction(private val presenter: CameraStreamPresenter) : () -> Unit {

    override fun invoke() {
        presenter.resetStreamAfterCapture()
    }
}

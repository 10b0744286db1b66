/*
 * Once the stream starts, lays out the stream view from the presenter's orientations, feature mode
 * and current ratio, then shows the portrait quality view.
 */
package com.fenrovex.typef.screen.camera

class LoadDataStreamShownAction(private val presenter: CameraStreamPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view?.showStreamViewByCameraOrientation(
            presenter.cameraOrientation,
            presenter.orientation,
            presenter.featureMode,
            presenter.getRatioOfCurrentMode()
        )
        presenter.view?.showQualityViewPortrait(presenter.featureMode, presenter.cameraOrientation)
    }
}

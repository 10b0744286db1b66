/*
 * Lays out the stream view again for the current orientation, feature mode and ratio, and
 * schedules a delayed stream reset. It shows the portrait quality view right away, without waiting
 * for that delay.
 */
package com.fenrovex.typef.screen.camera

import com.fenrovex.typef.Constants
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler

import io.reactivex.Completable

import java.util.concurrent.TimeUnit

class StreamResolutionDelayAction(private val presenter: CameraStreamPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view?.showStreamViewByCameraOrientation(
            presenter.cameraOrientation,
            presenter.orientation,
            presenter.featureMode,
            presenter.getRatioOfCurrentMode()
        )

        // After DELAY_PLAY_STREAM_DURATION ms, hides loading, then stops and resets the live
        // stream. The subscription is added to presenter.disposables so it can be disposed along
        // with them.
        Completable.complete()
            .delay(Constants.CameraScreen.DELAY_PLAY_STREAM_DURATION, TimeUnit.MILLISECONDS)
            .applyScheduler()
            .subscribe {
                presenter.view?.showLoading(false)
                presenter.view?.stopStream()
                presenter.view?.resetLiveStream()
            }.addToCompositeDisposable(presenter.disposables)

        presenter.view?.showQualityViewPortrait(
            presenter.featureMode,
            presenter.cameraOrientation
        )
    }
}

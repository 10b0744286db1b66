package com.fenrovex.typef.screen.camera

import java.util.concurrent.TimeUnit

class LoadDataRecordingAction(
    private val startRequestTime: Long,
    private val presenter: CameraStreamPresenter,
    private val currentRecording: Int
) : () -> Unit {

    override fun invoke() {
        // Subtracts the seconds elapsed since the request from the reported count, e.g. 30
        // reported and 2500 ms elapsed gives 28.
        val currentDuration = System.currentTimeMillis() - startRequestTime
        presenter.updateRecordingStateView(
            currentRecording - TimeUnit.MILLISECONDS.toSeconds(currentDuration).toInt()
        )
        // The stream restarts here only when high-quality recording is off.
        if (!presenter.videoConfig.isRecordHighQuality) {
            presenter.view?.startStream(LoadDataStreamShownAction(presenter))
        }
    }
}

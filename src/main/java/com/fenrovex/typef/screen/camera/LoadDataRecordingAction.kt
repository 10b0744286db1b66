package com.fenrovex.typef.screen.camera

import java.util.concurrent.TimeUnit

class LoadDataRecordingAction(
    private val startRequestTime: Long,
    private val presenter: CameraStreamPresenter,
    private val currentRecording: Int
) : () -> Unit {

    override fun invoke() {
        // Adds the seconds elapsed since the request to the reported recording time, e.g. 30
        // reported and 2500 ms elapsed gives 32.
        val currentDuration = System.currentTimeMillis() - startRequestTime
        presenter.updateRecordingStateView(
            currentRecording + TimeUnit.MILLISECONDS.toSeconds(currentDuration).toInt()
        )
        // The stream restarts here only when high-quality recording is off.
        if (!presenter.videoConfig.isRecordHighQuality()) {
            presenter.view?.startStream(LoadDataStreamShownAction(presenter))
        }
    }
}

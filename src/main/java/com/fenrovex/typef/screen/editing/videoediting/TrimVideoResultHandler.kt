/*
 * Receives the trim outcome. On success it requests the duration of the file at
 * presenter.outputPathTrim, sends the result to TrimVideoDurationHandler or the error to
 * TrimVideoErrorHandler, and adds the subscription to the presenter's disposables.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler

internal class TrimVideoResultHandler(private val presenter: VideoEditingPresenter) : (Boolean, Boolean) -> Unit {
    override fun invoke(isOk: Boolean, isShare: Boolean) {
        // When isOk is false, nothing happens at all: no view call, no log and no request.
        if (isOk) {
            val videoExportedPath = presenter.outputPathTrim
            // A null output path is also ignored with no feedback to the view.
            if (videoExportedPath != null) {
                presenter.getVideoDurationByPathUseCase
                        .request(videoExportedPath)
                        .applyScheduler()
                        .subscribe(
                                TrimVideoDurationHandler(videoExportedPath, presenter, isShare),
                                TrimVideoErrorHandler(presenter)
                        )
                        .addToCompositeDisposable(presenter.disposables)
            }
        }
    }
}

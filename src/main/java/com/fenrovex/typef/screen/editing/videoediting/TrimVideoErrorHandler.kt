/*
 * On a failed duration lookup, ends the export state on the view and shows the export error
 * dialog, then logs the message. The two view calls are skipped if the view is null.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.galratec.mvpbase.mvp.utils.DebugLog

internal class TrimVideoErrorHandler(private val presenter: VideoEditingPresenter) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        presenter.view?.exportVideoCompleted()
        presenter.view?.showDialogExportError()
        DebugLog.e(e.message.orEmpty())
    }
}

/*
 * On a thumbnail failure, completes doneCB with an empty path and a 0 offset, logs the message,
 * and shows the thumbnail error dialog.
 */
package com.fenrovex.typef.screen.camera

import com.galratec.mvpbase.mvp.utils.DebugLog

class TakenImageThumbnailErrorHandler(
    private val doneCB: ((thumbnailPath: String, timeOverlayX: Float) -> Unit)?,
    private val presenter: CameraStreamPresenter
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        doneCB?.invoke("", 0f)
        DebugLog.e(e.message ?: "")
        presenter.view?.showGetThumbnailErrorDialog()
    }
}

/*
 * Error callback for a media download: logs it, hides the download dialog, passes mode and error
 * to the presenter, then deletes the destination file.
 */
package com.fenrovex.typef.screen.browsing.viewer

import com.fenrovex.typef.Constants
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.DebugLog

/**
 * A class to handle response download media error
 */
class DownloadFileMediaErrorHandler(private val presenter: ViewerPresenter,
                                    private val downloadMode: Constants.DownloadMode,
                                    private val dstPath: String)
    : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // A null message is logged as an empty string.
        DebugLog.e(e.message ?: "")
        presenter.view?.hideDialogDownload()
        presenter.handleDownloadError(downloadMode, e)
        // Delete error file
        FileUtils.deleteFile(dstPath)
    }
}

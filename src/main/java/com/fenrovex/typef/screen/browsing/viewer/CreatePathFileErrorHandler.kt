package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.mvpbase.mvp.utils.DebugLog

/**
 * A class to handle response when create file path error
 */
class CreatePathFileErrorHandler(private val presenter: ViewerPresenter)
    : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        presenter.view?.showLoading(false)
        // Thumbnail loading is resumed because the failed download will never do it.
        presenter.resumeDownloadThumbnail()
        DebugLog.e(e.message ?: "")
    }

}

package com.fenrovex.typef.screen.browsing.viewer

/**
 * A class to handle response when sending image to printer, depending on whether the printer app is installed
 */
class SendImageToPrinterHandler(
    private val path: String,
    private val presenter: ViewerPresenter,
    private val isLocal: Boolean
): (Boolean) -> Unit {
    override fun invoke(isInstalled: Boolean) {
        if (isInstalled) {
            // An empty path means no image was prepared, so nothing happens even with the printer
            // app installed.
            if (path.isNotEmpty()) {
                presenter.view?.moveToPreSendingImageScreen(path, isLocal)
            }
        }  else {
            // Without the printer app the user is sent to download it regardless of path.
            presenter.view?.moveToPrinterAppDownload()
        }
    }
}

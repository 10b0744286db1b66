/*
 * Downloads a user guide and renders it into page bitmaps for the view. If the download fails,
 * another use case supplies a string that is rendered, opened in a web viewer or reported as a
 * failure. Every subscription joins the base presenter's disposables.
 */
package com.fenrovex.typef.screen.userguide.pdfview

import android.graphics.Bitmap

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.guide.usecase.DownloadUserGuideUseCase
import com.fenrovex.typef.repositories.guide.usecase.HandleDownloadFailUseCase
import com.fenrovex.typef.repositories.guide.usecase.RenderPdfUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler

import javax.inject.Inject

class PDFViewPresenter @Inject constructor(
    private val renderPdfUseCase: RenderPdfUseCase,
    private val downloadUserGuideUseCase: DownloadUserGuideUseCase,
    private val handleDownloadFailUseCase: HandleDownloadFailUseCase,
    private val cameraDevicesManager: CameraDevicesManager,

    ) : PDFViewContract.Presenter() {
    companion object {
        private const val FILE_NAME = "/userGuide.pdf"
    }

    /**
     * Shared across renders; it is cleared at the start of each readPdfFile call and handed to the
     * view by reference after every page.
     */
    private val pages = mutableListOf<Bitmap>()

    override fun loadUserGuide(typeLink: String) {
        view?.showLoading(true)
        downloadUserGuideUseCase.request(typeLink, FILE_NAME)
            .applyScheduler()
            .subscribe({
                readPdfFile(it)
            }, {
                handleDownloadFail(typeLink, FILE_NAME)
            }).addToCompositeDisposable(disposables)
    }

    private fun handleDownloadFail(typeLink: String, fileName: String) {
        handleDownloadFailUseCase.request(typeLink, fileName)
            .applyScheduler().subscribe({
                if (isPDFLink(it)) {
                    if (it.isNotEmpty())
                        readPdfFile(it)
                } else if (cameraDevicesManager.cannotUseInternetWhileConnectWIFI()) {
                    view?.showLoading(false)
                    view?.showManualScreenUserManualLoadFailed()
                } else {
                    if (it.isNotEmpty())
                        // The original link becomes the viewer title, and the returned string
                        // becomes its URL.
                        view?.openWebViewerScreen(typeLink, it)
                    else {
                        view?.showLoading(false)
                        view?.showManualScreenUserManualLoadFailed()
                    }
                }
            }, {
                view?.showLoading(false)
                view?.showManualScreenUserManualLoadFailed()
            }).addToCompositeDisposable(disposables)
    }

    /**
     * Case-sensitive suffix check that returns false for null: "guide.pdf" passes, "guide.PDF"
     * does not.
     */
    private fun isPDFLink(it: String?): Boolean {
        return it?.endsWith("pdf") == true
    }

    private fun readPdfFile(filePath: String) {
        pages.clear()
        renderPdfUseCase.request(filePath)
            .applyScheduler()
            .subscribe({
                // Each emitted bitmap is appended and the whole list is sent again, so a
                // three-page stream reaches the view three times, with one, two, then three
                // bitmaps.
                pages.add(it)
                view?.showPDFPages(pages)
            }, { error ->
                DebugLog.e(error.message.orEmpty())
                view?.showLoading(false)
                view?.showManualScreenUserManualLoadFailed()
            }).addToCompositeDisposable(disposables)
    }
}

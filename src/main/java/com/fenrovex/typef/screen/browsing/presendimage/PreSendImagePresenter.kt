/*
 * Drives the pre-send image screen with RxJava. It reads the image dimensions, checks the
 * mini-printer app, captures the displayed ImageView to a file and shares that file for printing
 * with the given split grid. Every subscription goes into disposables. The full-screen loading
 * indicator is switched on before loading and printing, and it is switched off by the share result
 * or by a loading error. isLocal, which loadBitmap stores, later decides how clickBackScreen
 * navigates.
 */
package com.fenrovex.typef.screen.browsing.presendimage

import android.widget.ImageView

import com.fenrovex.typef.repositories.connector.wifi.usecase.CheckWifiConnectedUseCase
import com.fenrovex.typef.repositories.media.usecase.CaptureImageUseCase
import com.fenrovex.typef.repositories.media.usecase.ClearEditImageCache
import com.fenrovex.typef.repositories.media.usecase.GetImageRotationUseCase
import com.fenrovex.typef.repositories.media.usecase.ShareImageMiniPrinterUseCase
import com.fenrovex.typef.repositories.printer.usecase.CheckMiniPrinterInstalledUseCase
import com.fenrovex.typef.repositories.printer.usecase.CheckMiniPrinterSupportedUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.toMainThread

import io.reactivex.Single

import java.io.File

import javax.inject.Inject

class PreSendImagePresenter @Inject constructor(
    private val checkMiniPrinterInstalledUC: CheckMiniPrinterInstalledUseCase,
    private val checkMiniPrinterSupportedUseCase: CheckMiniPrinterSupportedUseCase,
    private val shareImageMiniPrinterUseCase: ShareImageMiniPrinterUseCase,
    private val getImageRotationUseCase: GetImageRotationUseCase,
    private val clearEditImageCache: ClearEditImageCache,
    private val captureImageUseCase: CaptureImageUseCase,
    private val checkWifiConnectedUseCase: CheckWifiConnectedUseCase
) : PreSendImageContract.Presenter() {
    /**
     * This defaults to false, so if clickBackScreen runs before loadBitmap it takes the Wi-Fi
     * check path.
     */
    private var isLocal = false
    override fun handlerOpenPrinter(
        imageView: ImageView,
        imagePath: String?,
        colSplit: Int,
        rowSplit: Int
    ) {
        // Runs both printer checks and pairs their results, and a failure in either one shows the
        // error dialog. Either flag is enough to go on: for example, (false, true) still opens the
        // printer flow.
        Single.zip(
            checkMiniPrinterInstalledUC.request(),
            checkMiniPrinterSupportedUseCase.request()
        ) { isInstalled: Boolean, isSupported: Boolean ->
            isInstalled to isSupported
        }.toMainThread()
            .subscribe({ (isInstalled, isSupported) ->
                if (isInstalled || isSupported) {
                    view?.showFullScreenLoading(true)
                    handleOpenPrinter(imageView, imagePath, colSplit, rowSplit)
                } else {
                    view?.downloadPrinterApp()
                }
            }, {
                view?.showErrorDialog()
            }).addToCompositeDisposable(disposables)
    }

    override fun loadBitmap(filePath: String, isLocal: Boolean) {
        this.isLocal = isLocal
        // On success the indicator stays on here, and only the error branch switches it off.
        view?.showFullScreenLoading(true)
        // Only the width and height of the result are used, and its first component is ignored.
        getImageRotationUseCase.request(filePath)
            .applyScheduler()
            .subscribe({ (_, width, height) ->
                view?.showImage(filePath, width, height)

            }, {
                view?.showErrorDialog()
                view?.showFullScreenLoading(false)
            }).addToCompositeDisposable(disposables)
    }

    private fun shareImageToMiniPrinter(mediaPath: String, colSplit: Int, rowSplit: Int) {
        // The loading indicator is hidden whether sharing succeeds or fails, and a failed share
        // shows no dialog.
        shareImageMiniPrinterUseCase.request(mediaPath, colSplit, rowSplit)
            .applyScheduler()
            .subscribe({
                view?.showFullScreenLoading(false)
            }, {
                view?.showFullScreenLoading(false)
            }).addToCompositeDisposable(disposables)
    }

    private fun handleOpenPrinter(
        imageView: ImageView,
        imagePath: String?,
        colSplit: Int,
        rowSplit: Int
    ) {
        // If imagePath is null nothing happens, so the indicator switched on by handlerOpenPrinter
        // stays on.
        imagePath?.let {
            val file = File(it)
            // The snapshot takes only the last path segment as its name, and the path the capture
            // returns is the one that gets shared.
            captureImageUseCase.request(imageView, file.name)
                .applyScheduler()
                .subscribe({ savedImagePath ->
                    shareImageToMiniPrinter(savedImagePath, colSplit, rowSplit)
                }, {
                    view?.showErrorDialog()
                }).addToCompositeDisposable(disposables)
        }
    }

    override fun deleteCacheEditImage() {
        // Errors are turned into completion, so a failed cache clear ends without any message.
        clearEditImageCache.request()
            .onErrorComplete()
            .applyScheduler()
            .subscribe()
            .addToCompositeDisposable(disposables)
    }

    override fun clickBackScreen() {
        // Local images go straight back. Otherwise a connected Wi-Fi returns to the previous
        // screen and no Wi-Fi goes to the home screen.
        if (isLocal) {
            view?.backToPreviousScreen()
        } else {
            checkWifiConnectedUseCase.request()
                .applyScheduler()
                .subscribe({ wifiConnected ->
                    if (wifiConnected) {
                        view?.backToPreviousScreen()
                    } else {
                        view?.backToHomeScreen()
                    }
                },
                    {
                        // A failed Wi-Fi check is only logged, and no navigation happens.
                        DebugLog.e(it.message ?: "")
                    })
                .addToCompositeDisposable(disposables)
        }
    }
}

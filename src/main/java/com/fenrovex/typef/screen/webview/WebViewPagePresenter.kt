/*
 * Presenter for the web-view screen. It answers cannotUseInternet from the camera devices manager
 * and forwards load failures to the view. It runs network checks through the use case on the
 * schedulers set by applyScheduler, and reports the result through the caller's callback.
 */
package com.fenrovex.typef.screen.webview

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import javax.inject.Inject

class WebViewPagePresenter @Inject constructor(
    private val cameraDevicesManager: CameraDevicesManager,
    private val checkNetworkConnectorUseCase: CheckNetworkConnectorUseCase
) : WebViewPageContract.Presenter() {

    override fun cannotUseInternet(): Boolean {
        return cameraDevicesManager.cannotUseInternetWhileConnectWIFI()
    }

    override fun onWebViewLoadFailed(url: String) {
        // Dropped silently when no view is attached.
        view?.showWebViewLoadError(url)
    }

    /**
     * The subscription joins the presenter's disposables, so disposing them also cancels a pending
     * check. On error, cb is never called and the error is only logged; a null message is logged
     * as an empty string.
     */
    override fun checkConnectNetwork(cb: (isConnect: Boolean) -> Unit) {
        checkNetworkConnectorUseCase
            .request()
            .applyScheduler()
            .subscribe({ isConnect ->
                cb(isConnect)
            }, { error ->
                DebugLog.e(error.message.orEmpty())
            })
            .addToCompositeDisposable(disposables)
    }
}

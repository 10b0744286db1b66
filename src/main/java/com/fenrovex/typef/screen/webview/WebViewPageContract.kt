/*
 * Declares the web-view screen's MVP contract: the presenter handles load failures and network
 * checks, and the view shows errors and navigates back.
 */
package com.fenrovex.typef.screen.webview

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

class WebViewPageContract {
    abstract class Presenter : BasePresenter<View>() {
        abstract fun onWebViewLoadFailed(url: String)
        /**
         * The result arrives later through cb rather than as a return value.
         */
        abstract fun checkConnectNetwork(cb: (isConnect: Boolean) -> Unit)
        abstract fun cannotUseInternet(): Boolean
    }

    interface View: BaseView {
        fun showWebViewLoadError(url: String)
        fun backToPreviousScreen()
    }
}

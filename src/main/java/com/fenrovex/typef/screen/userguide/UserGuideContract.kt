/*
 * Declares the user guide screen's presenter, which reacts to three clicks carrying a title, and
 * the view, which opens a URL one of three ways or goes back.
 */
package com.fenrovex.typef.screen.userguide

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

class UserGuideContract {
    abstract class Presenter : BasePresenter<View>() {
        abstract fun onUserGuideClicked(title: String)
        abstract fun onFaqPrinterClicked(title: String)
        abstract fun onFaqCameraClicked(title: String)
    }

    interface View : BaseView {
        fun openUrlWithWebBrowser(assetURL: String, title: String)
        fun openUrlWithGoogleDriver(assetURL: String, title: String)
        fun openUrlWithGoogleDocs(assetURL: String, title: String)
        fun backToPreviousScreen()
    }
}

/*
 * Defines the MVP pair for the pre-send image screen. The presenter receives requests to load the
 * image, clear the cache, print and go back, and it answers through the view's display, error and
 * navigation methods.
 */
package com.fenrovex.typef.screen.browsing.presendimage

import android.widget.ImageView

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface PreSendImageContract {
    interface View : BaseView {
        fun showImage(imagePath: String, width: Int, height: Int)

        fun showErrorDialog()

        fun downloadPrinterApp()

        fun backToHomeScreen()

        fun backToPreviousScreen()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadBitmap(filePath: String, isLocal: Boolean)

        abstract fun deleteCacheEditImage()

        abstract fun handlerOpenPrinter(
            imageView: ImageView,
            imagePath: String?,
            colSplit: Int,
            rowSplit: Int
        )

        abstract fun clickBackScreen()
    }
}

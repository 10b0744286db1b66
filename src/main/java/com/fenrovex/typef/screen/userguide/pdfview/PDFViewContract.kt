/*
 * Defines the PDF viewer's MVP pair: the presenter loads a guide from a link, and the view shows
 * rendered pages, a web-viewer fallback or a load failure.
 */
package com.fenrovex.typef.screen.userguide.pdfview

import android.graphics.Bitmap

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

class PDFViewContract {
    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadUserGuide(typeLink: String)
    }

    interface View : BaseView {
        fun showPDFPages(pages: MutableList<Bitmap>)
        fun backToPreviousScreen()
        fun openWebViewerScreen(title: String, url: String)
        fun showManualScreenUserManualLoadFailed()
    }
}

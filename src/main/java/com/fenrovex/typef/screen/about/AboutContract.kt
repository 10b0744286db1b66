/*
 * Pairs the About screen's Presenter, which receives clicks on the information, license and
 * privacy entries together with their titles, with a View that either opens a web viewer from a
 * title and URL or shows the failure dialog for that entry.
 */
package com.fenrovex.typef.screen.about

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

class AboutContract {
    abstract class Presenter : BasePresenter<View>() {
        abstract fun onInformationTextViewClicked(title: String)
        abstract fun onLicenseTextViewClicked(title: String)
        abstract fun onPrivacyTextViewClicked(title: String)
    }

    interface View : BaseView {
        fun openWebViewerScreen(title: String, url: String)
        fun backToPreviousScreen()
        fun showPrivateStatementLoadFailedDialog()
        fun showLicenseAgreementLoadFailedDialog()
        fun showMoreInformationLoadFailedDialog()
    }


}

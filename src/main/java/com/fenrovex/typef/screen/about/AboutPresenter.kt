/*
 * Handles the three About entries in the same way. It subscribes to the matching use case's
 * request, then either opens the web viewer with the clicked title and the emitted string, or
 * shows that entry's failure dialog.
 */
package com.fenrovex.typef.screen.about

import com.fenrovex.typef.repositories.about.usecase.ReadInformationUseCase
import com.fenrovex.typef.repositories.about.usecase.ReadLicenseUseCase
import com.fenrovex.typef.repositories.about.usecase.ReadPrivacyUseCase
import com.galratec.mvpbase.mvp.utils.applyScheduler
import javax.inject.Inject

class AboutPresenter @Inject constructor(
    private val readInfo: ReadInformationUseCase,
    private val readLicense: ReadLicenseUseCase,
    private val readPrivacy: ReadPrivacyUseCase
) : AboutContract.Presenter() {

    override fun onInformationTextViewClicked(title: String) {
        // Each click starts a new subscription. The emitted result becomes the url argument, and
        // the safe call on view means nothing is shown if no view is attached.
        readInfo.request().applyScheduler().subscribe(
            { result ->
                view?.openWebViewerScreen(title, result)
            },
            {
                // The error value is ignored; the only response is the information failure dialog.
                view?.showMoreInformationLoadFailedDialog()
            }
        )
    }

    override fun onLicenseTextViewClicked(title: String) {
        readLicense.request().applyScheduler().subscribe(
            { result ->
                view?.openWebViewerScreen(title, result)
            },
            {
                // A failure here shows the license dialog, not the information one, so each entry
                // keeps its own message.
                view?.showLicenseAgreementLoadFailedDialog()
            }
        )
    }

    override fun onPrivacyTextViewClicked(title: String) {
        readPrivacy.request().applyScheduler().subscribe(
            { result ->
                view?.openWebViewerScreen(title, result)
            },
            {
                // A privacy load failure maps to the private statement dialog.
                view?.showPrivateStatementLoadFailedDialog()
            }
        )
    }

}

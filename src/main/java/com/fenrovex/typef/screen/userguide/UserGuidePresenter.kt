/*
 * Turns user guide and FAQ clicks into URL lookups and hands each URL, with the clicked title, to
 * the view. Each request runs through applyScheduler, and its subscription is added to disposables
 * along with the presenter's others. The user guide path can nest a second request: for a PDF URL,
 * an install check picks one of three view openers.
 */
package com.fenrovex.typef.screen.userguide

import com.fenrovex.typef.common.utils.BuildFlavourUtils
import com.fenrovex.typef.repositories.guide.usecase.CheckGoogleDriverInstalledUseCase
import com.fenrovex.typef.repositories.guide.usecase.LoadUserGuideURLUseCase
import com.fenrovex.typef.repositories.guide.usecase.ReadFAQCameraUseCase
import com.fenrovex.typef.repositories.guide.usecase.ReadFAQPrinterUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import javax.inject.Inject

class UserGuidePresenter @Inject constructor(
    private val readFAQPrinterUseCase: ReadFAQPrinterUseCase,
    private val readFAQCameraUseCase: ReadFAQCameraUseCase,
    private val loadUserGuideURLUseCase: LoadUserGuideURLUseCase,
    private val checkGoogleDriverInstalledUseCase: CheckGoogleDriverInstalledUseCase
) : UserGuideContract.Presenter() {

    override fun onUserGuideClicked(title: String) {
        // The lookup key is fixed, and the title argument only goes to the view.
        loadUserGuideURLUseCase.request("User Manual")
            .applyScheduler()
            .subscribe({
                // The suffix check is case-sensitive and needs no dot, so "x.PDF" goes to the web
                // browser while "apdf" is handled as a PDF.
                if (it.endsWith("pdf")) {
                    checkGoogleDriverInstalledUseCase.request()
                        .applyScheduler()
                        .subscribe { isInstallerAndAvailable ->
                            if (isInstallerAndAvailable) {
                                view?.openUrlWithGoogleDriver(it, title)
                            } else {
                                // If the check is false, the build flavour decides: China builds
                                // use the web browser and all others use Google Docs.
                                if (BuildFlavourUtils.isChina()) {
                                    view?.openUrlWithWebBrowser(it, title)
                                } else {
                                    view?.openUrlWithGoogleDocs(it, title)
                                }
                            }
                        }.addToCompositeDisposable(disposables)
                } else {
                    view?.openUrlWithWebBrowser(it, title)
                }
            }, {
                // An error is only logged, and the view gets nothing. A null message is logged as
                // an empty string.
                DebugLog.e(it.message ?: "")
            })
            .addToCompositeDisposable(disposables)
    }

    override fun onFaqPrinterClicked(title: String) {
        readFAQPrinterUseCase.request()
            .applyScheduler()
            .subscribe({
                // Because view is nullable, a result that arrives with no view attached is
                // dropped.
                view?.openUrlWithWebBrowser(it, title)
            }, {
                DebugLog.e(it.message ?: "")
            }).addToCompositeDisposable(disposables)
    }

    override fun onFaqCameraClicked(title: String) {
        readFAQCameraUseCase.request()
            .applyScheduler()
            .subscribe({
                view?.openUrlWithWebBrowser(it, title)
            }, {
                DebugLog.e(it.message ?: "")
            }).addToCompositeDisposable(disposables)
    }
}

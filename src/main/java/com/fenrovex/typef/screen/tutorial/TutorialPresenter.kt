/*
 * Drives the tutorial screen. On launch it loads the tutorial item list through
 * CheckTutorialUseCase, on the schedulers set by applyScheduler, and hands it to the view. It also
 * subscribes to the notification topics saved in LocalizationUseCase. Done and Skip do the same
 * three things: mark the tutorial read, send the view home and log the home screen for analytics.
 * The load subscription is added to disposables.
 */
package com.fenrovex.typef.screen.tutorial

import com.fenrovex.typef.fa.AnalyticsManager
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.repositories.data.usecase.CheckTutorialUseCase
import com.fenrovex.typef.repositories.localization.usecase.LocalizationUseCase
import com.fenrovex.typef.repositories.notification.usecase.NotificationFCMUseCase
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import javax.inject.Inject

class TutorialPresenter @Inject constructor(private val checkTutorialUseCase: CheckTutorialUseCase,
                                            private val notificationFCMUseCase: NotificationFCMUseCase,
                                            private val localizeUC: LocalizationUseCase) : TutorialContract.Presenter() {

    private val faManager = AnalyticsManager.getInstances()

    override fun screenLaunched() {

        loadDataTutorial()

        val subscribeTopicsJson = localizeUC.getSavedSubscribeTopics()
        notificationFCMUseCase.subscribeTopics(subscribeTopicsJson)

    }

    override fun onClickedDone() {
        // The read flag is stored before navigating, so it is saved even when no view is attached.
        checkTutorialUseCase.setReadTutorial()
        view?.moveToHomeScreen()
        faManager.logScreenFA(ScreenLogFA.HOME_VIEW)
    }

    override fun onClickedSkip() {
        checkTutorialUseCase.setReadTutorial()
        view?.moveToHomeScreen()
        faManager.logScreenFA(ScreenLogFA.HOME_VIEW)
    }

    private fun loadDataTutorial() {
        // The view is checked when the list arrives, so a result delivered after the view detaches
        // is dropped.
        checkTutorialUseCase.getDataTutorial().applyScheduler()
                .subscribe { listTutorialInfo ->
                    view?.showDataTutorial(listTutorialInfo)
                }
                .addToCompositeDisposable(disposables)
    }
}

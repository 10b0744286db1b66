/*
 * Pairs a view that shows tutorial pages and leaves for home with a presenter that reacts to
 * launch, Done and Skip.
 */
package com.fenrovex.typef.screen.tutorial

import com.fenrovex.typef.screen.tutorial.model.TutorialItemInfo
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface TutorialContract {
    interface View : BaseView {
        fun moveToHomeScreen()
        fun showDataTutorial(listTutorialInfo: List<TutorialItemInfo>)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun screenLaunched()
        abstract fun onClickedDone()
        abstract fun onClickedSkip()
    }
}

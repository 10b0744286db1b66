/*
 * Declares the tutorial screen's view, which can only navigate back, and a presenter that adds no
 * methods.
 */
package com.fenrovex.typef.screen.addtutorial

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface AddDeviceTutorialContract {
    interface View : BaseView {
        fun backToPreviousScreen()
    }

    abstract class Presenter : BasePresenter<View>()
}

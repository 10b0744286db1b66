/*
 * Pairs a connection-help view, which can return to the previous screen, with an empty presenter
 * base.
 */
package com.fenrovex.typef.screen.connectionhelp

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface ConnectionHelpContract {
    interface View : BaseView {
        fun backToPreviousScreen()
    }

    abstract class Presenter : BasePresenter<View>()
}

/*
 * Declares the two roles for an action sheet that offers a choice of options: the view sets up its
 * data and can dismiss itself, and the presenter handles a selection, a bottom-button click and
 * initial loading.
 */
package com.fenrovex.typef.screen.settings.sheet.autooff

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

class PowerOffActionSheetContract {
    interface View : BaseView {
        fun setUpData()

        fun dismissActionSheet()
    }

    abstract class Presenter: BasePresenter<View>() {
        abstract fun selectItem()
        abstract fun clickBottomButton()
        abstract fun loadInitData()
    }
}

/*
 * Both user actions end the same way, by asking the attached view, if there is one, to dismiss the
 * sheet. Initial loading does nothing.
 */
package com.fenrovex.typef.screen.settings.sheet.autooff

import javax.inject.Inject

class PowerOffActionSheetPresenter @Inject constructor() : PowerOffActionSheetContract.Presenter() {
    override fun selectItem() {
        view?.dismissActionSheet()
    }

    override fun clickBottomButton() {
        view?.dismissActionSheet()
    }

    override fun loadInitData() {
    }
}

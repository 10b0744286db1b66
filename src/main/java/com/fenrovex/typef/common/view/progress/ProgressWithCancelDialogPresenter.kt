/*
 * Presenter with no logic, built by injection with no dependencies.
 */
package com.fenrovex.typef.common.view.progress

import javax.inject.Inject

class ProgressWithCancelDialogPresenter @Inject constructor()
    : ProgressWithCancelDialogContract.Presenter() {
}

/*
 * An injectable presenter for the tutorial screen that adds nothing to its base presenter.
 */
package com.fenrovex.typef.screen.addtutorial

import javax.inject.Inject

class AddDeviceTutorialPresenter @Inject constructor() : AddDeviceTutorialContract.Presenter() {

}

/*
 * Pairs an empty EULA view with a presenter that reports network connectivity through a callback
 * and records EULA acceptance.
 */
package com.fenrovex.typef.screen.eula

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface EULAContract {
    interface View : BaseView
    abstract class Presenter : BasePresenter<View>() {
        abstract fun checkConnectNetwork(cb: (isConnectNetwork: Boolean) -> Unit)
        abstract fun allowEULA(isAllow: Boolean)
    }
}

/*
 * Base for fragments whose screens depend on a connection: it records whether the fragment is
 * resumed in appInForeground and sends backToHome to the home screen destination. The disconnect
 * and reconnect hooks do nothing by default and can be overridden by subclasses.
 */
package com.fenrovex.typef.base

import com.fenrovex.typef.R
import com.galratec.mvpbase.mvp.BasePresenter

abstract class CanonRelateConnectFragment<V: CanonRelateConnectView, P: BasePresenter<V>> : CanonBaseFragment<V,P> (), CanonRelateConnectView {

    protected var appInForeground = true
        private set

    override fun onResume() {
        // Set before super, so code that runs during super.onResume already sees the new value.
        appInForeground = true
        super.onResume()
    }

    override fun onPause() {
        appInForeground = false
        super.onPause()
    }

    open fun onDeviceDisconnected(): Boolean {
        // The default hides the loading indicator and returns false.
        showLoading(false)
        return false
    }

    override fun backToHome() {
        popBackToSafety(R.id.homeScreen)
    }

    open fun onTryReconnectBLEAfterGoForeground() {

    }

    open fun onUserConfirmedDisconnect() {

    }

    open fun shouldShowDisconnectedDialog() : Boolean {
        return true
    }

}

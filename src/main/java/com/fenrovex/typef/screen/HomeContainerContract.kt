/*
 * Sets out the MVP contract for the home container screen. The abstract Presenter is tied to this
 * View through BasePresenter and exposes the screen's lifecycle hooks, notification counting,
 * device connection and disconnection over Wi-Fi, and EULA and firmware handling. The View lists
 * the UI operations available to the presenter, including the navigation drawer, progress and
 * error dialogs, notification badges and screen navigation.
 */
package com.fenrovex.typef.screen

import androidx.fragment.app.Fragment
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface HomeContainerContract {
    abstract class Presenter : BasePresenter<View>() {
        abstract fun onScreenLaunched()
        abstract fun onScreenDestroy()
        abstract fun onScreenGoForeground()
        abstract fun onScreenGoBackground()
        /**
         * Completion is reported through cb instead of a return value, so the caller continues
         * inside that callback.
         */
        abstract fun loadLocalizeDataIfNeeded(cb: () -> Unit)
        abstract fun updateTimeSyncGPSForeground()
        abstract fun updateNotificationData()
        /**
         * Returns nothing, so any count has to reach the screen through View methods such as
         * showNewNotificationNumber or showNoNewNotification.
         */
        abstract fun getNumberNotification(
            isReceived: Boolean,
            isDeleted: Boolean
        )

        abstract fun checkMaxDeviceIsAdded()
        abstract fun checkEULAAndTutorial()
        abstract fun updateTimeSyncGPSBackground()
        abstract fun disconnectCurrentDevice()
        abstract fun disconnectCurrentDeviceWifi()
        abstract fun reconnectDeviceWifi()
        abstract fun clearFileTempFolder()
        abstract fun cancelConnectRequest()
        abstract fun clearCacheFile()
        abstract fun laterUpdateFirmware()

    }

    interface View : BaseView {
        fun keepScreenON()
        fun removeKeepScreenON()
        fun lockNavigationDrawer()
        fun unlockNavigationDrawer()
        fun openNavigationDrawer()
        fun closeNavigationDrawer()
        fun backToHomeScreen()
        fun navigateEULAScreen()
        fun navigateTutorialScreen()
        fun updateDataNotifications()
        fun showNewNotificationNumber(newNotificationNumber: Int)
        fun showNoNewNotification()
        /**
         * cancelCb defaults to null, so progress can be shown without any cancel action.
         */
        fun showConnectingProgress(show: Boolean, cancelCb: (() -> Unit)? = null)
        fun showDisconnectAlert(cb: (() -> Unit)? = null)
        fun updateAddDeviceItem(isEnable: Boolean)
        /**
         * The result is nullable, so callers must handle the case where no fragment is returned.
         */
        fun getCurrentScreen(): Fragment?
        fun updateNavigationByConnectMode(isWifiConnected: Boolean)
        fun showConnectWifiErrorDialog()
        /**
         * The callback is optional and defaults to null.
         */
        fun showConnectBLEErrorDialog(cb: (() -> Unit)? = null)
        fun showConnectWifiErrorTryConnectBLE(cb: (() -> Unit)? = null)
        fun isNavigationDrawerOpen(): Boolean
        fun logHomeScreenFA()
        fun triggerReconnectLastDevice()
        fun callShowLatestNotifications()
        fun showAskUpdateFirmware(version: String)

    }
}

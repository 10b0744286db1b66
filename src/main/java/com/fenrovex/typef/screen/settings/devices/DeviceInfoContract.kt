/*
 * Declares the contract between the device information screen and its presenter: the presenter
 * holds the logic, and the view only shows device details, alerts, confirmation dialogs and a
 * progress dialog. User actions reach the presenter through calls such as loadData, formatSDCard
 * and firmwareItemClicked, and the presenter answers by calling back into the View.
 */
package com.fenrovex.typef.screen.settings.devices

import com.fenrovex.typef.base.CanonRelateConnectView
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.galratec.mvpbase.mvp.BasePresenter

interface DeviceInfoContract {
    interface View: CanonRelateConnectView {
        fun backToHomeScreen()
        fun backToPreviousScreen()
        fun showDeviceInfo(deviceInfo: HardwareInfoModel)
        fun showFirmwareAlert(haveNewVersion: Boolean)
        fun askUpdateFirmware(version: String)
        /**
         * Each argument is a string resource id, which the screen turns into text with
         * getTranslatedString before showing the alert.
         */
        fun showFormatAlertDialog(titleId: Int, messageId: Int, bottomButtonId: Int)
        /**
         * @param  showCancelButton : whether to show the cancel button
         */
        fun showLoadingDialog(showCancelButton : Boolean)
        fun closeLoadingDialog()
        fun updatePercentageLoadingDialog(percent: Float)
        fun showAskChangeWirelessMode()
        fun showConnectWifiErrorDialog()
        fun showNotInsertSDCardAlert()
        /**
         * Not enough space in sd card
         */
        fun showNotEnoughSpaceSDCard()

        /**
         * Not enough battery
         */
        fun showNotEnoughBatteryAlert()

        /**
         * Wait for device to restart alert
         */
        fun showWaitDeviceRestartAlert()

        /**
         * Update failed
         */
        fun showUpdateFailAlert()

        /**
         * The screen calls cb with true when the positive button is pressed and with false for the
         * negative one.
         */
        fun showAskFormatDialog(cb: (Boolean) -> Unit)
    }

    abstract class Presenter: BasePresenter<View>() {
        abstract fun loadData()
        abstract fun firmwareItemClicked()
        abstract fun laterUpdateFirmware()
        abstract fun onOkClickedSwitchWireless()
        abstract fun onDeviceDisconnected()
        /**
         *
         * Format SDCard Process
         */
        abstract fun formatSDCard()

        abstract fun shouldShowDisconnectedDialog(): Boolean
    }
}

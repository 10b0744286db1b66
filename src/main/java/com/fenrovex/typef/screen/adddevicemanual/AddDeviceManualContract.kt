/*
 * Defines the two-way contract for adding a device by serial number: the presenter validates
 * input, connects and can cancel, while the view shows button state, progress, success,
 * already-added and BLE or Wi-Fi errors.
 */
package com.fenrovex.typef.screen.adddevicemanual

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface AddDeviceManualContract {
    interface View: BaseView {
        fun showStatusConfirmButton(isEnable: Boolean)

        fun dismissActionSheet()

        fun backToHomeWithConnectSuccess(isExistDevice: Boolean)

        fun showConnectingProgress(show: Boolean)

        fun showAddDeviceAddedAlreadyDialog()

        fun showConnectBLEErrorDialog()
        fun showConnectWifiErrorDialog()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun checkPatternSerialNumberInput(serialNumber: String)

        abstract fun connectSimpleAP(serialNumber: String)

        abstract fun cancelConnectRequest()

        abstract fun startDiscoveryDevices()
    }
}

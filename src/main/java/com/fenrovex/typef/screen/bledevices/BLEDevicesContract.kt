/*
 * Defines the MVP pair for the BLE device sheet: the View shows devices, connection progress,
 * dialogs and navigation, and the Presenter loads devices and starts or cancels a connection.
 */
package com.fenrovex.typef.screen.bledevices

import com.fenrovex.typef.screen.models.BLEDeviceModel
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface BLEDevicesContract {
	interface View : BaseView {
		fun showDevices(devices: List<BLEDeviceModel>)
		fun backToHomeScreen(isExistDevice: Boolean)
		fun dismissActionSheet()
		fun showAddDeviceAddedAlreadyDialog()
		fun showConnectBLEErrorDialog()
		fun showConnectingProgress(show: Boolean)
	}

	abstract class Presenter : BasePresenter<View>() {
		abstract fun loadData()
		abstract fun connectBLEDevice(device: BLEDeviceModel)
		abstract fun cancelConnectRequest()
	}
}

/*
 * Bottom action sheet that lists BLE devices for adding one and passes user actions to
 * BLEDevicesPresenter. Loading waits on loadDataDelay. It then requests location permission and,
 * if the request is granted, calls presenter.loadData, and the results come back through
 * showDevices. Tapping a device calls connectBLEDevice, and showConnectingProgress,
 * backToHomeScreen and the dialog methods report the outcome. A manual-entry row is added to the
 * list 5 seconds after the views are set up.
 */
package com.fenrovex.typef.screen.bledevices

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.BaseActionSheet
import com.fenrovex.typef.common.view.DisablePredictiveAnimationLinearLayoutManager
import com.fenrovex.typef.common.view.progress.ProgressWithCancelDialog
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.addtutorial.AddDeviceTutorialScreenDirections
import com.fenrovex.typef.screen.adddevicemanual.AddDeviceManualActionSheet
import com.fenrovex.typef.screen.bledevices.adapter.BLEDevicesAdapter
import com.fenrovex.typef.screen.models.BLEDeviceModel

import javax.inject.Inject

class BLEDevicesActionSheet : BaseActionSheet<BLEDevicesContract.View, BLEDevicesPresenter>(), BLEDevicesContract.View {

	private var presenter: BLEDevicesPresenter? = null
	override fun getPresenter() = presenter
	@Inject
	override fun setPresenter(presenter: BLEDevicesPresenter?) { this.presenter = presenter }

	private var progressDialog: ProgressWithCancelDialog? = null

	/**
	 * Lazy, so locationHelper is read only on first use in initViews and not when the sheet is
	 * constructed.
	 */
	private val adapter by lazy { BLEDevicesAdapter(locationHelper) }

	override fun getContentLayoutId() = R.layout.ble_device_action_sheet

	override fun injecting(component: ScreenComponent?) {
		component?.inject(this)
	}

	override val launchedScreen get() = ScreenLogFA.BLE_DEVICES_VIEW

	override fun isShowStatusBar() = true

	override fun initViews() {
		cancelableClickOutside = true
		requireView().findViewById<RecyclerView>(R.id.rvDevices).layoutManager = DisablePredictiveAnimationLinearLayoutManager(context)
		requireView().findViewById<RecyclerView>(R.id.rvDevices).adapter = adapter
		bottomFirstButtonText = getTranslatedString(R.string.actionSheetBLEDevicesCloseButton)
		bottomFirstButtonBackground = R.drawable.action_sheet_select_device_cancel_bottom

		setVisibleEnterManualItem()
	}

	override fun initData(argument: Bundle?) {
		loadDataDelay.onJobDone {
			// API 29 and above request both coarse and fine location, while lower levels request
			// only coarse. If the request is not granted, presenter.loadData is not called.
			if (Build.VERSION.SDK_INT >= 29) {
				handleLoadFor29OrAbove()
			} else {
				handleLoadForFor29Below()
			}
		}
	}

	private fun handleLoadForFor29Below() {
		permissionUtils?.request(Manifest.permission.ACCESS_COARSE_LOCATION) { isGranted, _ ->
			if (isGranted) {
				presenter?.loadData()
			}
		}
	}

	private fun handleLoadFor29OrAbove() {
		permissionUtils?.request(
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
		) { isGranted, _ ->
			if (isGranted) {
				presenter?.loadData()
			}
		}
	}

	override fun initActions() {
		onClickBottomFirstButton = {
			dismissActionSheet()
		}

		adapter.onDeviceClicked = { selectDevice ->
			presenter?.connectBLEDevice(selectDevice)
		}

		// onAnimationEnd is set before dismissing, so the manual-entry sheet is shown only after
		// this sheet's close animation ends.
		adapter.onEnterManualItemClicked = {
			onAnimationEnd = {
				AddDeviceManualActionSheet().show(activity)
			}
			dismissActionSheet()
		}
	}

	override fun showDevices(devices: List<BLEDeviceModel>) {
		// Uses the same loadDataDelay gate as initData, so the list is not filled before that job
		// completes.
		loadDataDelay.onJobDone {
			adapter.setData(devices)
		}
	}

	override fun showConnectingProgress(show: Boolean) {
		if (show) {
			// Each show creates a new dialog whose cancel button asks the presenter to cancel the
			// pending connection. Hiding closes only the most recent dialog.
			progressDialog = ProgressWithCancelDialog()
			progressDialog?.show(activity)
			progressDialog?.clickCancelProgressDialog = {
				presenter?.cancelConnectRequest()
			}
		} else {
			progressDialog?.close()
		}
	}

	override fun backToHomeScreen(isExistDevice: Boolean) {
		// Runs after the close animation. Touches are re-enabled first. Then a device that already
		// exists gets the alert; otherwise the connect action is logged, checkMaxDeviceIsAdded is
		// called and the app navigates home with mode 3.
		onAnimationEnd = {
			activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
			if (isExistDevice) {
				showAddDeviceAddedAlreadyDialog()
			} else {
				fireBaseAnalyticsManager.logActionFA(
					ScreenLogFA.ACTION_CONNECT_DEVICE,
					ScreenLogFA.CATEGORY_ADD_DEVICE
				)
				homeActivity?.presenter?.checkMaxDeviceIsAdded()

				val screen = AddDeviceTutorialScreenDirections.actionAddDeviceTutorialScreenToHomeScreen()
				screen.startSelectDeviceMode = 3
				navigateSafety(screen)
			}
		}
		// Block touches until the sheet has finished closing
		activity?.window?.setFlags(
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		)
		dismissActionSheet()
	}

	override fun dismissActionSheet() {
		close()
	}

	override fun showAddDeviceAddedAlreadyDialog() {
		showAlertDialog(
			getTranslatedString(R.string.addDeviceBLESelectionViewAddReadyTitle),
			getTranslatedString(R.string.addDeviceBLESelectionViewAddReadyMessage),
			getTranslatedString(R.string.addDeviceBLESelectionViewAddReadyBottomButton)
		) {
			val screen = AddDeviceTutorialScreenDirections.actionAddDeviceTutorialScreenToHomeScreen()
			// The alert's button goes to the same home destination, but with mode 2 instead of the
			// 3 used after a new connection.
			screen.startSelectDeviceMode = 2
			navigateSafety(screen)
		}
	}

	override fun showConnectBLEErrorDialog() {
		showAlertDialog(
			getTranslatedString(R.string.commandErrorCannotConnectBLETitle),
			getTranslatedString(R.string.commandErrorCannotConnectBLEMessage),
			getTranslatedString(R.string.commandErrorCannotConnectBLEBottomButton)
		)
	}

	private fun setVisibleEnterManualItem() {
		// Handler() posts to the looper of the calling thread. After 5000 ms the row is inserted
		// at index devices.size, one past the last device; with 3 devices it goes in at position
		// 3.
		Handler().postDelayed({
			adapter.checkVisibleEnterManual = true
			adapter.notifyItemInserted(adapter.devices.size)
		}, ENTER_MANUAL_ITEM_VISIBLE_DELAY)
	}

	companion object {
		private const val ENTER_MANUAL_ITEM_VISIBLE_DELAY = 5000L
	}
}

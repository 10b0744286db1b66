/*
 * Backs the camera device selection sheet: it loads stored camera devices, merges in live details
 * of the connected camera, and lets the user rename, delete or connect a device. It also tracks
 * nearby BLE devices to pick the display mode for each page. The shared state is the devices list,
 * whose indexes are the positions the view passes in, plus the latest scan batch and the page last
 * shown. The MAC of the last connected device is kept in SharedPreferences under
 * "LAST_MAC_CONNECTED". loadCameraDeviceFromDB must succeed before position-based calls do
 * anything, since they look up positions in devices.
 */
package com.fenrovex.typef.screen.selectdevice

import android.content.SharedPreferences

import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.ConnectUtils
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.usecase.GetAllCameraDeviceUseCase
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveCameraDeviceUseCase
import com.fenrovex.typef.repositories.cameradevice.usecase.UpdateCameraDeviceUseCase
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager
import com.fenrovex.typef.repositories.connector.ble.usecase.ConnectBLECameraDeviceUseCase
import com.fenrovex.typef.screen.models.BLEDeviceModel
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.toMainThread

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class SelectDevicePresenter @Inject constructor(
    private val manager: CameraDevicesManager,
    private val connectBLECameraDeviceUC: ConnectBLECameraDeviceUseCase,
    private val getAllCameraDeviceUC: GetAllCameraDeviceUseCase,
    private val removeCameraDeviceUC: RemoveCameraDeviceUseCase,
    private val updateCameraDeviceUC: UpdateCameraDeviceUseCase,
    private val bleScannerUC: BLEScanManager,
    internal val sharedPreferences: SharedPreferences
) : SelectDeviceContract.Presenter() {

    /**
     * Set from outside this class. While true, status updates skip redrawing the list and
     * onCurrentDeviceDisplay shows mode 5.
     */
    var editingNameDeviceMode = false
    /**
     * True only when the last load used launchMode 3. In that case, cancelling or saving a name
     * closes the whole action sheet.
     */
    private var editingNewDeviceMode = false
    private var isAddDevicePage = false
    /**
     * Both handles are kept so cancelConnectRequest can stop a pending scan wait or connection.
     */
    private var requestConnect: Disposable? = null
    private var requestScanBLE: Disposable? = null
    private val devices = mutableListOf<HardwareInfoModel>()
    /**
     * Holds the latest BLE scan batch. It is replaced, not merged, on every emission.
     */
    private val availableDevices = mutableListOf<BLEDeviceModel>()
    /**
     * Stays -1 until the view reports a displayed page through onCurrentDeviceDisplay.
     */
    private var posCurrentDevice = -1


    /**
     * The map step patches the currently connected device's battery and SD card info into the
     * stored models before they reach the view.
     */
    override fun loadCameraDeviceFromDB(launchMode: Int) {
        val dis = getAllCameraDeviceUC.request()
            .map { list ->
                // Use the current device info from CameraDevicesManager to update the stored model
                val result = manager.getCurrentDeviceInfo().blockingGet()
                // Devices are matched by BLE MAC. If no stored device matches, the list passes
                // through unchanged.
                val current = list.firstOrNull { it.bleMacAddress == result.bleMacAddress }
                current?.apply {
                    battery = result.battery
                    sdCardInfo = result.sdCardInfo
                }
                list
            }
            .applyScheduler()
            .subscribe({ list ->
                devices.clear()
                devices.addAll(list)
                view?.showCameraDevices(devices, true)

                // The editing-new-device flag is recomputed on every load, so a later load with
                // another mode clears it.
                editingNewDeviceMode = launchMode == 3
                // For launchMode 1 the start position is list.size, one past the last index (3 for
                // three devices). For other modes it is the last connected device's index, or -1.
                view?.showStartMode(
                    launchMode,
                    if (launchMode == 1) list.size else getLastConnectedPosition()
                )

                // Each successful load starts another status subscription. Repeated loads
                // therefore stack subscriptions until the disposables are cleared.
                subscribeStatusCameraDevice()
            }, {
                // On failure the view gets whatever devices held before the load.
                view?.showCameraDevices(devices)
                view?.showCommandError(it)
            })
        dis.addToCompositeDisposable(disposables)
    }


    override fun removeCameraDevice(position: Int) {
        // Deletion only happens after the user confirms. "Yes" and "No" are used when the view
        // returns no translated label.
        view?.showAskingDialog(
            message = view?.getTranslatedString(R.string.actionSheetChooseDeviceDeleteDeviceMessageDialog),
            positionName = view?.getTranslatedString(R.string.actionSheetChooseDeviceDeleteDevicePositiveButtonDialog) ?: "Yes",
            negativeName = view?.getTranslatedString(R.string.actionSheetChooseDeviceDeleteDeviceNegativeButtonDialog) ?: "No",
            cbPositive = {
                deleteCameraDevice(position)
            }
        )
    }

    private fun deleteCameraDevice(position: Int) {
        // An out-of-range position is ignored.
        val removeDevice = devices.getOrNull(position) ?: return
        val dis = removeCameraDeviceUC.request(removeDevice.bleMacAddress)
            .applyScheduler()
            .subscribe({
                // The local list changes only after the database removal succeeds. On error it is
                // only logged and the list stays as is.
                devices.remove(removeDevice)
                view?.showCameraDevices(devices)

                val lastDeviceConnectedMacAddress =
                    sharedPreferences.getString("LAST_MAC_CONNECTED", "")
                // Forgetting the deleted device as the last connection uses commit, a synchronous
                // write, before the view is asked to reconnect.
                if (lastDeviceConnectedMacAddress == removeDevice.bleMacAddress) {
                    sharedPreferences.edit().apply {
                        remove("LAST_MAC_CONNECTED")
                    }.commit()
                    view?.reconnectLastDevice()
                }
                view?.deleteDeviceSuccess()

                val result =
                    manager.getCurrentDeviceInfo().blockingGet()
                // If the deleted device is the one currently connected, the manager disconnects
                // it.
                if (removeDevice.bleMacAddress == result.bleMacAddress) {
                    manager.disconnect()
                }
            }, { error ->
                DebugLog.e(error.message.orEmpty())
            })
        dis.addToCompositeDisposable(disposables)
    }

    override fun updateCameraDevice(position: Int, nameCamera: String) {
        // An empty name closes the editor without saving anything.
        if (nameCamera.isEmpty()) {
            view?.showEditorNameDevice(false)
            if (editingNewDeviceMode) {
                view?.dismissActionSheet()
            }
        } else {
            val editedDevice = devices.getOrNull(position) ?: return
            // The new name is written into the in-memory model before persistence and is not
            // rolled back if the update fails.
            editedDevice.name = nameCamera

            val dis = updateCameraDeviceUC.request(editedDevice)
                .applyScheduler()
                .doFinally {
                    if (editingNewDeviceMode) {
                        view?.dismissActionSheet()
                    }
                }
                .subscribe({
                    view?.finishModeChangeDeviceName()
                    view?.showCameraDevices(devices)
                }, {
                    DebugLog.e(it.message.orEmpty())
                    view?.showEditorNameDevice(false)
                })
            dis.addToCompositeDisposable(disposables)
        }
    }

    override fun connectCameraDevice(position: Int) {
        devices.getOrNull(position) ?: return
        // Choosing the device that is already connected just closes the sheet.
        if (getCurrentConnectedPosition() == position) {
            view?.dismissActionSheet()
            return
        }

        val currentDevice = devices.getOrNull(position) ?: return
        ConnectUtils.setRequestConnect(false)
        view?.showConnectingProgress(true)
        // Only scan batches that contain the target MAC pass the filter. If no such batch arrives
        // within 10 seconds, timeout raises an error and the error handler below runs.
        requestScanBLE = bleScannerUC.subscribeBLEDevicesScanResult()
            ?.filter { bleDecvice -> bleDecvice.any { ble -> ble.address == currentDevice.bleMacAddress } }
            ?.timeout(10L, TimeUnit.SECONDS)
            ?.applyScheduler()
            ?.subscribe({
                // Disconnect the currently connected device
                val result =
                    manager.getCurrentDeviceInfo().blockingGet()
                // A non-empty MAC means some camera is connected. The switch flag is raised while
                // it is disconnected.
                if (result.bleMacAddress.isNotEmpty()) {
                    ConnectUtils.setSwitchDevice(true)
                    manager.disconnect()
                }
                // The scan subscription is disposed after the first match, so only one connect
                // request is issued.
                requestScanBLE?.dispose()

                // Connect to new device!!
                requestConnect =
                    connectBLECameraDeviceUC.request(currentDevice.bleMacAddress)
                        .applyScheduler()
                        .doFinally {
                            // The switch flag and progress indicator are cleared whether the
                            // connection succeeds or fails.
                            ConnectUtils.setSwitchDevice(false)
                            view?.showConnectingProgress(false)
                        }
                        .subscribe({
                            sharedPreferences.apply {
                                edit().let {
                                    // The stored MAC feeds getLastConnectedPosition and the check
                                    // in deleteCameraDevice.
                                    it.putString("LAST_MAC_CONNECTED", currentDevice.bleMacAddress)
                                    it.apply()
                                }
                            }
                            view?.connectDeviceSuccess()
                            view?.dismissActionSheet()
                        }, {
                            view?.showConnectBLEErrorDialog()
                            view?.dismissActionSheet()
                        })
                requestConnect?.addToCompositeDisposable(disposables)

            }, {
                // On scan timeout or error, the dialog's callback asks the view to reconnect the
                // last device and close the sheet.
                requestScanBLE?.dispose()
                view?.showConnectingProgress(false)
                view?.showConnectBLEErrorDialog {
                    view?.reconnectLastDevice()
                    view?.dismissActionSheet()
                }
            })

        requestScanBLE?.addToCompositeDisposable(disposables)
    }

    /**
     * Mode precedence is: editing (5), then add page (4), then connected device (1), then nearby
     * (2) or not nearby (3). For example, an unconnected device at position 2 whose MAC is in the
     * latest scan gets mode 2. The page is remembered so scan updates can recompute the mode.
     */
    override fun onCurrentDeviceDisplay(isAddDevice: Boolean, position: Int) {
        posCurrentDevice = position
        isAddDevicePage = isAddDevice
        if (editingNewDeviceMode || editingNameDeviceMode) {
            view?.showDeviceByMode(5)
        } else if (isAddDevice) {
            view?.showDeviceByMode(4)
        } else if (position == getCurrentConnectedPosition()) {
            view?.showDeviceByMode(1)
        } else {
            val isNearByDevice =
                availableDevices.any { device ->
                    device.address == devices.getOrNull(position)?.bleMacAddress
                }
            if (isNearByDevice) {
                view?.showDeviceByMode(2)
            } else {
                view?.showDeviceByMode(3)
            }
        }
    }

    override fun clickCancelEdit() {
        if (editingNewDeviceMode) {
            view?.dismissActionSheet()
        } else {
            view?.showCameraDevices(devices)
        }
    }

    private fun subscribeStatusCameraDevice() {
        manager.subscribeCheckingCameraDevice()
            .toMainThread()
            .subscribe {
                // Every device's battery is zeroed first, so only the connected device shows a
                // live value.
                for (device in devices) {
                    // Reset battery before updating
                    device.battery = 0
                }
                if (!it.isDisconnected()) {
                    // A position of -1 yields null here, so a connected camera missing from the
                    // list changes nothing.
                    val currentDevice = devices.getOrNull(getCurrentConnectedPosition())
                    currentDevice?.apply {
                        name = it.name
                        battery = it.battery
                        sdCardInfo = it.sdCardInfo
                    }
                }

                // Redrawing is skipped while a name is being edited, but the model updates above
                // still apply.
                if (editingNameDeviceMode) {
                    return@subscribe
                }

                view?.showCameraDevices(devices)
            }.addToCompositeDisposable(disposables)
    }

    /**
     * Returns the index of the first device whose MAC equals the stored one, or -1 if there is
     * none.
     */
    private fun getLastConnectedPosition(): Int {
        val macAddress = sharedPreferences.getString("LAST_MAC_CONNECTED", "")
        for (device in devices.withIndex()) {
            if (device.value.bleMacAddress == macAddress) {
                return device.index
            }
        }
        return -1
    }

    /**
     * Returns -1 when the manager reports a disconnected state or its MAC is not in devices.
     */
    private fun getCurrentConnectedPosition(): Int {
        val curConnectedDevice = manager.getCurrentDeviceInfo().blockingGet()
        if (curConnectedDevice.isDisconnected()) {
            return -1
        }
        for (device in devices.withIndex()) {
            if (device.value.bleMacAddress == curConnectedDevice.bleMacAddress) {
                return device.index
            }
        }
        return -1
    }

    /**
     * Each scan batch replaces the nearby set and re-runs mode selection for the remembered page.
     */
    override fun startDiscoveryDevices() {
        bleScannerUC.subscribeBLEDevicesScanResult()
            ?.applyScheduler()
            ?.subscribe {
                availableDevices.clear()
                availableDevices.addAll(it)
                onCurrentDeviceDisplay(isAddDevicePage, posCurrentDevice)
            }
            ?.addToCompositeDisposable(disposables)
    }

    override fun stopDiscoveryDevices() {
        bleScannerUC.stopScan()
    }

    override fun restartDiscoveryDevices() {
        bleScannerUC.startScan()
    }

    /**
     * Stops both the scan wait and the connect request, tells the manager to cancel, and then
     * clears the UI.
     */
    override fun cancelConnectRequest() {
        requestConnect?.dispose()
        requestScanBLE?.dispose()
        manager.cancelConnectingDevice()
        view?.showConnectingProgress(false)
        view?.dismissActionSheet()
    }

    override fun clickEmptySpace(keyBoardShown: Boolean) {
        // A tap outside only hides the keyboard when it is shown. The sheet closes only on a tap
        // with the keyboard already hidden.
        if (keyBoardShown) {
            view?.dismissSoftKeyboard()
        } else {
            view?.dismissActionSheet()
        }
    }
}

/*
 * Runs the screen where a camera is connected by typing its serial number. startDiscoveryDevices
 * fills availableDevices with the latest BLE scan results. connectSimpleAP turns the serial into a
 * Wi-Fi SSID and looks for a scanned device with that name. It then reports success at once,
 * starts a BLE connection, or shows the error dialog. So discovery must have delivered results
 * before connectSimpleAP can find a device. The pending connection is kept in requestConnect so
 * that cancelConnectRequest can stop it.
 */
package com.fenrovex.typef.screen.adddevicemanual

import com.fenrovex.typef.Constants
import com.fenrovex.typef.common.utils.ConnectUtils
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager
import com.fenrovex.typef.repositories.connector.ble.usecase.ConnectBLECameraDeviceUseCase
import com.fenrovex.typef.repositories.connector.wifi.usecase.ConnectWIFICameraDeviceUseCase
import com.fenrovex.typef.screen.models.BLEDeviceModel
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler

import io.reactivex.Single
import io.reactivex.disposables.Disposable

import java.util.regex.Pattern

import javax.inject.Inject

class AddDeviceManualPresenter @Inject constructor(
    private val manager: CameraDevicesManager,
    private val connectBLECameraDeviceUC: ConnectBLECameraDeviceUseCase,
    private val connectWIFICameraDeviceUC: ConnectWIFICameraDeviceUseCase,
    private val bleScannerUC: BLEScanManager,
    private val cameraDevicesManager: CameraDevicesManager
) : AddDeviceManualContract.Presenter() {

    /**
     * Holds the latest BLE connection subscription so that cancelConnectRequest can dispose it; it
     * is also registered in disposables.
     */
    private var requestConnect: Disposable? = null
    /**
     * Starts empty and is replaced as a whole on each scan emission, so before the first emission
     * connectSimpleAP always falls through to the error branch.
     */
    private val availableDevices = arrayListOf<BLEDeviceModel>()

    companion object {
        private const val ERROR_CONNECT_BLE = "Error Connect BLE"
        private const val ERROR_CONNECT_WIFI = "Error Connect Wifi"
    }

    override fun connectSimpleAP(serialNumber: String) {
        view?.showConnectingProgress(true)
        ConnectUtils.requestConnect = false
        val wifiSSID = ConnectUtils.getWifiSSID(serialNumber)
        // find returns the first device whose name equals the SSID, or null. The check below uses
        // blockingGet, which waits on the calling thread for the current device info.
        val selectedDevice = availableDevices.find {
            it.name == wifiSSID
        }
        // The matching camera is already the current device, so no new connection is needed
        if (selectedDevice?.bluetoothDevice?.address == cameraDevicesManager.getCurrentDeviceInfo().blockingGet().bleMacAddress) {
            view?.showConnectingProgress(false)
            view?.backToHomeWithConnectSuccess(true)
        } else if (selectedDevice != null) {
            // Any connection failure becomes a Throwable with the fixed BLE message, and the error
            // callback shows the same dialog whatever the cause; doFinally hides the progress on
            // success, error or dispose.
            requestConnect = connectBLECameraDeviceUC.request(selectedDevice)
                .onErrorResumeNext { Single.error(Throwable(ERROR_CONNECT_BLE)) }
                .applyScheduler()
                .doFinally {
                    view?.showConnectingProgress(false)
                }
                .subscribe({
                    view?.backToHomeWithConnectSuccess(it)
                }, {
                    view?.showConnectBLEErrorDialog()
                })
            requestConnect?.addToCompositeDisposable(disposables)
        } else {
            view?.showConnectingProgress(false)
            view?.showConnectBLEErrorDialog()
        }
    }

    /**
     * Enables the confirm button only while the input passes validation.
     */
    override fun checkPatternSerialNumberInput(serialNumber: String) {
        view?.showStatusConfirmButton(checkValidateSerialId(serialNumber))
    }

    // Valid serial: 12 characters of uppercase letters and digits, with at least one of each
    private fun checkValidateSerialId(serialId: String) :Boolean {
        val pattern = Pattern.compile(Constants.PATTERN_SERIAL_ID)
        // The regex must match the whole string and the length must also equal the constant.
        return pattern.matcher(serialId).matches() && serialId.length == Constants.LENGTH_SERIAL_ID
    }

    override fun startDiscoveryDevices() {
        // If the scan stream is null, the safe calls skip the subscription and the list stays as
        // it was.
        bleScannerUC.subscribeBLEDevicesScanResult()?.applyScheduler()?.subscribe {
            availableDevices.clear()
            availableDevices.addAll(it)
        }?.addToCompositeDisposable(disposables)
    }

    override fun cancelConnectRequest() {
        // Disposing the subscription drops any late result, and its doFinally hides the progress
        // too.
        requestConnect?.dispose()
        manager.cancelConnectingDevice()
        view?.showConnectingProgress(false)
    }
}

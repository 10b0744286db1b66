/*
 * Presenter that shows scanned BLE devices and connects to the one the user picks. loadData
 * subscribes to scan results and passes each list to the view. connectBLEDevice compares the
 * picked device's address with the stored device's BLE MAC. On a match it returns home at once.
 * Otherwise it disconnects the stored device if its MAC is non-empty, then runs the connect use
 * case. That subscription is kept in requestConnectDisposable so that cancelConnectRequest can
 * dispose it.
 */
package com.fenrovex.typef.screen.bledevices

import com.fenrovex.typef.common.utils.ConnectUtils
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager
import com.fenrovex.typef.repositories.connector.ble.usecase.ConnectBLECameraDeviceUseCase
import com.fenrovex.typef.screen.models.BLEDeviceModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class BLEDevicesPresenter @Inject constructor(private val bleScannerUC: BLEScanManager,
                                              private val connectBLEUseCase: ConnectBLECameraDeviceUseCase,
                                              private val cameraDevicesManager: CameraDevicesManager)
    : BLEDevicesContract.Presenter() {
    private var requestConnectDisposable: Disposable? = null

    override fun loadData() {
        bleScannerUC.subscribeBLEDevicesScanResult()?.applyScheduler()
                ?.subscribe {
                    DebugLog.d("Scanned devices: ${it.size}")
                    view?.showDevices(it)
                }?.addToCompositeDisposable(disposables)
    }

    override fun connectBLEDevice(device: BLEDeviceModel) {
        ConnectUtils.requestConnect = false
        // blockingGet blocks the calling thread until the current device info is emitted.
        val macAddress = cameraDevicesManager.getCurrentDeviceInfo().blockingGet().bleMacAddress
        view?.showConnectingProgress(true)
        // Picking the device that is already stored skips connecting and returns home with true.
        if (device.bluetoothDevice.address == macAddress) {
            view?.showConnectingProgress(false)
            view?.backToHomeScreen(true)
        } else {
            // An empty stored MAC skips the disconnect and leaves switchDevice false.
            if (macAddress.isNotEmpty()) {
                ConnectUtils.switchDevice = true
                cameraDevicesManager.disconnect()
            }

            val connectDevice = connectBLEUseCase.request(device)
                    .applyScheduler()
                    .doFinally  {
                        ConnectUtils.switchDevice = false
                        view?.showConnectingProgress(false)
                    }

            requestConnectDisposable = connectDevice.subscribe({
                view?.backToHomeScreen(it)
            }, {
                DebugLog.e("Connect BLE error: ${it.message}")
                view?.showConnectBLEErrorDialog()
                view?.dismissActionSheet()
            })

            requestConnectDisposable?.addToCompositeDisposable(disposables)
        }
    }

    override fun cancelConnectRequest() {
        // Disposing stops the result callbacks and fires doFinally; the manager is told separately
        // to cancel its own connecting work.
        requestConnectDisposable?.dispose()
        cameraDevicesManager.cancelConnectingDevice()
        view?.showConnectingProgress(false)
    }
}

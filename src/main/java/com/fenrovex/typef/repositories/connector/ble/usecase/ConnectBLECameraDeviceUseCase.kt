/*
 * Connects to a camera over BLE through CameraDevicesManager, starting either from a scanned
 * device model or from a MAC address. A successful connection is followed by the base class's
 * checkAndAddNewDevice. Each path stops BLEScanManager's scan before connecting and restarts it in
 * doFinally, so scanning resumes after success, error or disposal. reconnect follows the same
 * stop-and-restart pattern around the manager's reconnect.
 */
package com.fenrovex.typef.repositories.connector.ble.usecase

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.usecase.AddCameraDeviceUseCase
import com.fenrovex.typef.repositories.connector.usecase.BaseConnectDeviceUseCase
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase
import com.fenrovex.typef.screen.models.BLEDeviceModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.permission.isPermissionsGranted
import io.reactivex.Single
import javax.inject.Inject

class ConnectBLECameraDeviceUseCase @Inject constructor(
    @ApplicationContext val context: Context,
    manager: CameraDevicesManager,
    addCameraDeviceUC: AddCameraDeviceUseCase,
    sharedPreferences: SharedPreferences,
    firmwareSharedPrefManageUseCase: FirmwareSharedPrefManageUseCase,
    private val bleScanManager: BLEScanManager
) : BaseConnectDeviceUseCase(manager, addCameraDeviceUC, sharedPreferences, firmwareSharedPrefManageUseCase) {

    /**
     * The scan stops as soon as request is called, not on subscription, and it restarts only when
     * the returned Single terminates or is disposed, so an unsubscribed Single leaves scanning
     * stopped.
     */
    @SuppressLint("MissingPermission")
    fun request(device: BLEDeviceModel): Single<Boolean> {
        // Stop scan BLE
        stopScanBLE()
        // The result is the Boolean from checkAndAddNewDevice, which runs only after the BLE
        // connection completes; a connection error skips it.
        return manager.connectDeviceByBLE(device)
            .andThen(checkAndAddNewDevice(device.name))
            .doFinally {
                // Start scan BLE
                startScanBLE()
            }
    }

    @SuppressLint("MissingPermission")
    fun request(macAddress: String): Single<Boolean> {
        return try {
            // Stop scan BLE
            stopScanBLE()
            // getRemoteDevice throws IllegalArgumentException for a malformed address, and that
            // exception is caught below.
            val remoteDevice =
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress)
            // The name is empty when BLUETOOTH_CONNECT is missing on API 31+, when the name is
            // unknown, or when reading it throws.
            val name = try {
                if (Build.VERSION.SDK_INT >= 31) {
                    if (isPermissionsGranted(context, Manifest.permission.BLUETOOTH_CONNECT)) {
                        remoteDevice.name ?: ""
                    } else {
                        ""
                    }
                } else {
                    remoteDevice.name ?: ""
                }
            } catch (e: SecurityException) {
                DebugLog.e("BLE Get Device Name ${e.message ?: ""}")
                ""
            }
            // Both this doFinally and the inner request's call startScan, so it runs twice;
            // subscribeBLEDevicesScanResult skips a second start while isRegistered is set.
            request(
                BLEDeviceModel(
                    name,
                    remoteDevice.address,
                    remoteDevice
                )
            ).doFinally {
                // Start scan BLE
                startScanBLE()
            }
        } catch (iAE: IllegalArgumentException) {
            // The failure happens before any Single exists to carry doFinally, so scanning is
            // restarted here before the error is returned as a failed Single.
            startScanBLE()
            Single.error<Boolean>(iAE)
        }
    }

    fun reconnect(): Single<Boolean> {
        // Stop scan BLE
        stopScanBLE()
        // Emits true once the manager's reconnect completes, and its errors pass through
        // unchanged.
        return manager.reconnectBLEDevice()
            .andThen(Single.just(true))
            .doFinally {
                // Start scan BLE
                startScanBLE()
            }
    }

    private fun stopScanBLE() {
        bleScanManager.stopScan()
    }

    private fun startScanBLE() {
        bleScanManager.startScan()
    }
}

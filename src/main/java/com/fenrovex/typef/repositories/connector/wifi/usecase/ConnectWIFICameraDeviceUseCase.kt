package com.fenrovex.typef.repositories.connector.wifi.usecase

import android.content.SharedPreferences

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.usecase.AddCameraDeviceUseCase
import com.fenrovex.typef.repositories.connector.usecase.BaseConnectDeviceUseCase
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

/**
 * Connect WIFI camera device use case
 * Handle the business logic connect to the camera device by WIFI
 *
 * @param manager Camera device manager
 */
class ConnectWIFICameraDeviceUseCase @Inject constructor(
    manager: CameraDevicesManager,
    addCameraDeviceUC: AddCameraDeviceUseCase,
    sharedPreferences: SharedPreferences,
    firmwareSharedPrefManageUseCase: FirmwareSharedPrefManageUseCase
) : BaseConnectDeviceUseCase(
    manager,
    addCameraDeviceUC,
    sharedPreferences,
    firmwareSharedPrefManageUseCase
) {
    /**
     * Request connect to the camera device by WIFI, then check and add it as a new device
     *
     * @return the result of checking and adding the device
     */
    fun request(wifiSSID: String, wifiPassword: String): Single<Boolean> {
        // The connection must complete before the device check runs; andThen subscribes to
        // checkAndAddNewDevice only after connectDeviceByWIFI completes, and an error from the
        // connect step skips the check and reaches the subscriber.
        return manager.connectDeviceByWIFI(wifiSSID, wifiPassword)
            .andThen(checkAndAddNewDevice(wifiSSID))
    }


    /**
     * Returns the manager's Completable as is, so the reconnect is not wrapped or retried here.
     */
    fun reconnectDeviceWifi(): Completable {
        return manager.reconnectDevice()
    }

    /**
     * Runs synchronously on the caller's thread, unlike the Rx methods of this use case.
     */
    fun disconnectCurrentDeviceWIFI() {
        manager.disconnectCurrentDeviceWIFI()
    }
}

/*
 * Base for connection use cases that record a freshly connected device and register it when it has
 * no stored name. checkAndAddNewDevice reads the current device from CameraDevicesManager, saves
 * its firmware version and MAC, then reports it as known or adds it; any failure disconnects.
 */
package com.fenrovex.typef.repositories.connector.usecase

import android.content.SharedPreferences

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.usecase.AddCameraDeviceUseCase
import com.fenrovex.typef.repositories.entities.firmware.ProductModel
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog

import io.reactivex.Single

import javax.inject.Inject

open class BaseConnectDeviceUseCase @Inject constructor(protected val manager: CameraDevicesManager,
                                                        private val addCameraDeviceUC: AddCameraDeviceUseCase,
                                                        private val sharedPreferences: SharedPreferences,
                                                        private val firmwareSharedPrefManageUseCase: FirmwareSharedPrefManageUseCase) {

    /**
     * Emits true when the current device already has a name, and false after adding it with
     * bleName passed as both name arguments.
     */
    protected fun checkAndAddNewDevice(bleName: String): Single<Boolean> {
        return manager.getCurrentDeviceInfo()
                .flatMap { currentDevice ->
                    firmwareSharedPrefManageUseCase.updateDeviceVersion(ProductModel.FRAME,currentDevice.firmwareVersion)
                    // Saved on each successful read, whether the device is known or new; apply
                    // writes the value asynchronously.
                    sharedPreferences.edit().apply {
                        putString("LAST_MAC_CONNECTED", currentDevice.bleMacAddress)
                    }.apply()
                    if (currentDevice.name.isNotEmpty()) {
                        DebugLog.d("Device (${currentDevice.name}) has connected before")
                        Single.just(true)
                    } else {
                        // blockingAwait holds the current thread until the add finishes; an error
                        // it throws becomes this Single's error and triggers the disconnect below.
                        addCameraDeviceUC.request(bleName, bleName,
                                currentDevice.bleMacAddress, currentDevice.wifiMacAddress, currentDevice.serialNumber, currentDevice.wifiSSID)
                                .blockingAwait()
                        DebugLog.d("Add New Device ($bleName)")
                        Single.just(false)
                    }
                }
                .doOnError {
                    manager.disconnect()
                }
    }
}

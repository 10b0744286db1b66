/*
 * Copies the identity fields of a device info reply (both MAC addresses, serial number, firmware
 * version, RF version and model number) into the held device record, then returns an
 * already-completed Completable. The fields are written onto that same instance, so any other code
 * holding it sees the new values.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.DeviceInfoResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareInfoEntity

import io.reactivex.Completable
import io.reactivex.CompletableSource

internal class ApplyIdentityMacAction(
    private val deviceInfo: HardwareInfoEntity
) : (DeviceInfoResponseEntity) -> CompletableSource {
  override fun invoke(deviceInfoResponse: DeviceInfoResponseEntity) = with(deviceInfo) {
    bleMacAddress = deviceInfoResponse.bluetoothMacAddress
    wifiMacAddress = deviceInfoResponse.wifiMacAddress
    serialNumber = deviceInfoResponse.serialNumber
    firmwareVersion = deviceInfoResponse.firmwareVersion
    rfVersion = deviceInfoResponse.rfVersion
    modelNumber = deviceInfoResponse.modelNumber
    Completable.complete()
  }
}

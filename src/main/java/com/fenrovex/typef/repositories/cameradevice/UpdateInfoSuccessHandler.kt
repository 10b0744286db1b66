/*
 * Copies battery and storage readings into the manager's current device record and calls
 * notifyCurrentCameraInfo only once both are set. It then calls updateInfoTimer, as the error
 * handler does.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.HardwareInfoEntity

import kotlin.Unit

internal class UpdateInfoSuccessHandler(
    private val manager: CameraDevicesManager
) : (HardwareInfoEntity) -> Unit {
  override fun invoke(hardwareInfo: HardwareInfoEntity) {
    with(manager.currentDeviceInfo) {
      battery = hardwareInfo.battery
      spaceInfo = hardwareInfo.spaceInfo
      manager.notifyCurrentCameraInfo()
    }
    manager.updateInfoTimer()
  }
}

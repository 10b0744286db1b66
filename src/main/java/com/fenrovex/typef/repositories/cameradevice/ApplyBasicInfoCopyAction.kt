/*
 * Copies battery and storage readings from a fetched hardware snapshot into the device record this
 * action holds, then returns an already-completed Completable so it can be chained.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.HardwareInfoEntity

import io.reactivex.Completable
import io.reactivex.CompletableSource

internal class ApplyBasicInfoCopyAction(
    private val deviceInfo: HardwareInfoEntity
) : (HardwareInfoEntity) -> CompletableSource {
  override fun invoke(hardwareInfo: HardwareInfoEntity) = with(deviceInfo) {
    battery = hardwareInfo.battery
    spaceInfo = hardwareInfo.spaceInfo
    Completable.complete()
  }
}

/*
 * Fills the held device record from an SD card reply and completes at once so it can be chained.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.BatteryResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareInfoEntity
import com.fenrovex.typef.repositories.entities.SDCardInfoResponseEntity

import io.reactivex.Completable
import io.reactivex.CompletableSource

internal class ApplyBasicInfoSdCardAction(
    private val deviceInfo: HardwareInfoEntity
) : (SDCardInfoResponseEntity) -> CompletableSource {
  override fun invoke(sdInfo: SDCardInfoResponseEntity) = with(deviceInfo) {
    // This reply has no battery reading, so a new battery entity with param set to 100.0 is stored
    // in its place.
    battery = BatteryResponseEntity().apply { param = 100.0 }
    spaceInfo = sdInfo
    Completable.complete()
  }
}

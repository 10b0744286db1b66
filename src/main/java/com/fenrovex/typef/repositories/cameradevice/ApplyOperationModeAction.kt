/*
 * Stores an operation mode reply on the held device record and returns an already-completed
 * Completable, so it can be used as a reactive step that maps a value to a Completable.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.HardwareInfoEntity
import com.fenrovex.typef.repositories.entities.OperationModeResponseEntity

import io.reactivex.Completable
import io.reactivex.CompletableSource

internal class ApplyOperationModeAction(
    private val deviceInfo: HardwareInfoEntity
) : (OperationModeResponseEntity) -> CompletableSource {
  override fun invoke(operationMode: OperationModeResponseEntity): CompletableSource {
    deviceInfo.operationMode = operationMode
    return Completable.complete()
  }
}

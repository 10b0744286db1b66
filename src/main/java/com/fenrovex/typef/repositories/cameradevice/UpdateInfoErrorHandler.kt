/*
 * Logs an info update failure and still calls the manager's updateInfoTimer, just as the success
 * handler does.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.galratec.mvpbase.mvp.utils.DebugLog

import kotlin.Unit

internal class UpdateInfoErrorHandler(
    private val manager: CameraDevicesManager
) : (Throwable) -> Unit {
  override fun invoke(throwable: Throwable) {
    DebugLog.e(throwable.message.orEmpty())
    manager.updateInfoTimer()
  }
}

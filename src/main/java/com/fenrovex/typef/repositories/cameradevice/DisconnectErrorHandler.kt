/*
 * One shared (Throwable) -> Unit that ends the failure in the error log; nothing is rethrown or
 * passed on.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.galratec.mvpbase.mvp.utils.DebugLog

/**
 * Logs the message only; a null message is logged as an empty string.
 */
internal object DisconnectErrorHandler : (Throwable) -> Unit {
  override fun invoke(throwable: Throwable) {
    DebugLog.e(throwable.message.orEmpty())
  }
}

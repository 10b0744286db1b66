/*
 * Acts on a start session reply. On success, it stores the token on the connector and reports the
 * connection to the manager. On failure, it clears the current device, disconnects and returns an
 * error.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.StartSessionResponseEntity
import com.galratec.mvpbase.mvp.utils.DebugLog

import io.reactivex.Completable
import io.reactivex.CompletableSource

internal class StartSessionResultHandler(
    private val connector: ICameraDeviceConnector,
    private val manager: CameraDevicesManager
) : (StartSessionResponseEntity) -> CompletableSource {
  override fun invoke(sessionEntity: StartSessionResponseEntity): CompletableSource {
    DebugLog.d("Success ${sessionEntity.isSuccess} Token: ${sessionEntity.token}")
    return if (sessionEntity.isSuccess) {
      // The token is set before onConnected, so the manager receives a connector that already
      // holds it.
      connector.token = sessionEntity.token
      manager.onConnected(connector)
      Completable.complete()
    } else {
      manager.currentCameraDevice = null
      connector.disconnect()
      Completable.error(sessionEntity.error.toThrowable())
    }
  }
}

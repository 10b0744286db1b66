/*
 * Parses a command reply and lets the current device record update itself from it. It then either
 * emits the raw text or fails the Single.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.google.gson.Gson

import io.reactivex.Single
import io.reactivex.SingleSource

internal class SendCommandResponseHandler(
    private val manager: CameraDevicesManager,
    private val handleError: Boolean,
    private val request: CameraRequestEntity
) : (String) -> SingleSource<out String> {
  override fun invoke(rawResponse: String): SingleSource<out String> {
    val response: CameraResponseEntity =
        Gson().fromJson(rawResponse, SendCommandResponseTypeToken().type)
    manager.currentDeviceInfo.updateDataFromResponse(rawResponse, response)
    // When handleError is true, even a failed reply is emitted as the raw string; otherwise the
    // reply's error becomes a throwable tagged with the request's msgId.
    return if (response.isSuccess || handleError) {
      Single.just(rawResponse)
    } else Single.error(response.error.toThrowable(request.msgId))
  }
}

/*
 * Parses a raw device info JSON string into DeviceInfoResponseEntity with a new Gson instance,
 * using the matching type token to give the target type.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.DeviceInfoResponseEntity
import com.google.gson.Gson

internal object ParseDeviceInfoResponse : (String) -> DeviceInfoResponseEntity {
  override fun invoke(rawResponse: String): DeviceInfoResponseEntity {
    return Gson().fromJson(rawResponse, ApplyIdentityDeviceInfoTypeToken().type)
  }
}

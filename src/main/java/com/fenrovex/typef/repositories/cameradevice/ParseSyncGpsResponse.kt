/*
 * Parses a raw GPS sync reply into CameraResponseEntity, creating a new Gson instance on each
 * call.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.google.gson.Gson

internal object ParseSyncGpsResponse : (String) -> CameraResponseEntity {
  override fun invoke(rawResponse: String): CameraResponseEntity {
    return Gson().fromJson(rawResponse, SyncGpsResponseTypeToken().type)
  }
}

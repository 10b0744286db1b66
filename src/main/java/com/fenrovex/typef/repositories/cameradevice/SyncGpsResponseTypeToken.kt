/*
 * Gson type token for parsing GPS sync replies into CameraResponseEntity.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.google.gson.reflect.TypeToken

class SyncGpsResponseTypeToken : TypeToken<CameraResponseEntity>()

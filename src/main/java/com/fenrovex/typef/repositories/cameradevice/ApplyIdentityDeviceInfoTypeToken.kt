/*
 * Gson type token that lets device info JSON be parsed into DeviceInfoResponseEntity.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.DeviceInfoResponseEntity
import com.google.gson.reflect.TypeToken

class ApplyIdentityDeviceInfoTypeToken : TypeToken<DeviceInfoResponseEntity>()

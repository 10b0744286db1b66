/*
 * Gson type token for parsing notification JSON into CameraNotificationEntity objects.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.CameraNotificationEntity
import com.google.gson.reflect.TypeToken

class NotificationMessageTypeToken : TypeToken<CameraNotificationEntity>()

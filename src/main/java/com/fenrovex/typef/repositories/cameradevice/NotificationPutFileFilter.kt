/*
 * Predicate over camera notifications that matches when the type equals the value of any
 * PutFileResult entry, so a new entry in that enum widens the filter with no change here.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.CameraNotificationEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant

/**
 * Lets through only the notifications that end a put-file transfer: complete, fail, timed out
 * or no space.
 */
internal object NotificationPutFileFilter : (CameraNotificationEntity) -> Boolean {
  override fun invoke(notification: CameraNotificationEntity): Boolean =
      HardwareEntityParamConstant.PutFileResult.values().any { it.value == notification.type }
}

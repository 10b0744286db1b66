/*
 * Predicate over a stream of camera notifications that decides on the type field alone, so param
 * and every other field play no part in the choice.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.CameraNotificationEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant

/**
 * Lets through only the notification that ends a get-file transfer.
 */
internal object CurrentTargetPathFilter : (CameraNotificationEntity) -> Boolean {
  override fun invoke(notification: CameraNotificationEntity): Boolean =
      notification.type == HardwareEntityParamConstant.NOTIFICATION_GET_FILE_COMPLETE
}

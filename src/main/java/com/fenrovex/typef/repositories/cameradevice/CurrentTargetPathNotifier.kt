/*
 * Writes into a Ref.ObjectRef shared with whoever created it, so that holder reads the value after
 * the notification has gone through.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.CameraNotificationEntity

import kotlin.jvm.internal.Ref

/**
 * Stores the MD5 that the camera sends in the param of get_file_complete into the shared holder.
 */
internal class CurrentTargetPathNotifier(
    private val receivedMD5File: Ref.ObjectRef<String>
) : (CameraNotificationEntity) -> Unit {
  override fun invoke(notification: CameraNotificationEntity) {
    // A null or non-String param stores an empty string and overwrites any earlier value.
    receivedMD5File.element = notification.param as? String ?: ""
  }
}

/*
 * Notification reply that adds an untyped mode field to the common response fields.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

class CameraNotificationEntity: CameraResponseEntity() {
    @SerializedName("mode")
    var mode: Any? = null
}

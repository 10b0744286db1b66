/*
 * Holds one notification as mutable fields. Every field except sentAt is nullable, so readers must
 * handle missing values.
 */
package com.fenrovex.typef.repositories.entities

import java.util.Date

data class NotificationEntity(
    var notificationId: Int?,
    var sentAt: Date,
    var imageUrl: String?,
    var title: String?,
    var languageCode: String?,
    var description: String?,
    var optionLink: String?,
    var isReceived: Boolean?,
    var isDeleted: Boolean?
)

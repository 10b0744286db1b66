package com.fenrovex.typef.db.entity

import java.util.Date

data class NotificationLocalEntity(
    var notificationId: Int?,
    var createdDate: Date,
    var imageUrl: String?,
    var title: String?,
    var languageCode: String?,
    var message: String?,
    var url: String?,
    var isReceived: Boolean?,
    var isDeleted: Boolean?,
) {
    /**
     * Declared outside the constructor, so id is ignored by equals, hashCode, copy and toString.
     */
    var id: Long? = null
}

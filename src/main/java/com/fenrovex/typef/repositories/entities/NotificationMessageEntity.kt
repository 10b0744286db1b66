/*
 * Gson maps one notification message from snake_case JSON keys, keeping its notification id and
 * language code beside the text fields.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

data class NotificationMessageEntity(
    @SerializedName("notification_id")
    var notificationId: Int,
    @SerializedName("title")
    var title: String,
    @SerializedName("description")
    var description: String,
    @SerializedName("option_link")
    var optionLink: String,
    @SerializedName("language_code")
    var languageCode: String,
)

/*
 * Gson maps one notification item from snake_case JSON keys through SerializedName. The item
 * carries its topic, image and time fields, with sentAt kept as a raw string.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

/**
 * Each entry in notifyMessageEntities comes from the "notifi_messages" key and has its own
 * language code, title, description and link.
 */
data class NotificationItemEntity(
    @SerializedName("id")
    var id: Int,
    @SerializedName("sent_at")
    var sentAt: String,
    @SerializedName("language_topic")
    var languageTopic: String,
    @SerializedName("region_topic")
    var regionTopic: String,
    @SerializedName("country_topic")
    var countryTopic: String,
    @SerializedName("os_topic")
    var osTopic: String,
    @SerializedName("thumbnail_url")
    var thumbnailUrl: String,
    @SerializedName("image_url")
    var imageUrl: String,
    @SerializedName("notifi_messages")
    var notifyMessageEntities: List<NotificationMessageEntity>
)

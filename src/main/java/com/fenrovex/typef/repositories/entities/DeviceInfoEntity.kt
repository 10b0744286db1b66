/*
 * Device registration payload holding region, push token, topic subscriptions, locale topics and a
 * simple_ap flag. Every field is marked Expose, so Gson setups that include only exposed fields
 * still write them all. The topic field has no default, so each construction must pass it. The
 * other fields default to empty strings or false.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeviceInfoEntity(
    @Expose
    @SerializedName("region")
    var region: String = "",
    @Expose
    @SerializedName("device_token")
    var deviceToken: String = "",
    @Expose
    @SerializedName("topic")
    var topic: List<String>,
    @Expose
    @SerializedName("languageCode")
    var languageCode: String = "",
    @Expose
    @SerializedName("region-topic")
    var regionTopic: String = "",
    @Expose
    @SerializedName("language-topic")
    var languageTopic: String = "",
    @Expose
    @SerializedName("country-topic")
    var countryTopic: String = "",
    @Expose
    @SerializedName("os-topic")
    var osTopic: String = "",
    @Expose
    @SerializedName("simple_ap")
    var simpleAP: Boolean = false
)

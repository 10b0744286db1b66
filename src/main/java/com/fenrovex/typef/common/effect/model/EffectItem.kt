/*
 * Gson-mapped record of one effect as the server JSON names it; all fields but effectID are
 * nullable, so keys that are missing come through as null.
 */
package com.fenrovex.typef.common.effect.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * effectType carries the raw integer code that EffectType.type values describe, and createdDate is
 * parsed by the Gson instance's date handling.
 */
data class EffectItem (
    @SerializedName("id")
    var effectID: Int,

    @SerializedName("name")
    var effectName: String?,

    @SerializedName("effect_type_id")
    var effectType: Int?,

    @SerializedName("created")
    var createdDate: Date?,

    @SerializedName("download_url")
    var downloadUrl: String?,

    @SerializedName("version")
    var version: Int?,

    @SerializedName("thumbnail_large_url")
    var thumbnailLargeUrl: String?,

    @SerializedName("thumbnail_medium_url")
    var thumbnailMediumUrl: String?,

    @SerializedName("priority")
    var priority: Int?,

    @SerializedName("category")
    var categoryID: Int?,

    @SerializedName("ratioSupported")
    var ratioSupported: List<Int>?
)

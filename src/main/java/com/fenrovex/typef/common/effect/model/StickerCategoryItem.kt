/*
 * Gson record of one sticker category, holding its stickers as EffectItem entries.
 */
package com.fenrovex.typef.common.effect.model

import com.google.gson.annotations.SerializedName

data class StickerCategoryItem (
    @SerializedName("id")
    var categoryID: Int?,

    var name: String?,

    @SerializedName("thumbnail_medium_url")
    var thumbnailMediumUrl: String?,

    @SerializedName("thumbnail_large_url")
    var thumbnailLargeUrl: String?,

    var priority: Int?,

    var version: Int?,

    var stickers: List<EffectItem>
)

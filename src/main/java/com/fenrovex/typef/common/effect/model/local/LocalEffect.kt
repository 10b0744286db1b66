/*
 * Gson reads the local effect JSON into these lists, keyed color_tones, categories and frames.
 */
package com.fenrovex.typef.common.effect.model.local

import com.google.gson.annotations.SerializedName

data class LocalEffect(
    @SerializedName("color_tones") var colorTone: List<EffectBase>? = null,
    @SerializedName("categories") var categories: List<StickerCategory>? = null,
    @SerializedName("frames") var frames: List<LocalFrame>? = null
)

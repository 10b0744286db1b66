/*
 * A sticker category: base effect fields plus its stickers, each read by Gson as an EffectBase.
 */
package com.fenrovex.typef.common.effect.model.local

import com.google.gson.annotations.SerializedName

class StickerCategory(
    id : Int,
    version: Int? = null,
    priority: Int? = null,
    @SerializedName("stickers") var stickers: List<EffectBase>? = null
) : EffectBase(id, version, priority)

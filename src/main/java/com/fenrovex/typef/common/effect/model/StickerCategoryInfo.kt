/*
 * Sticker category model that EffectBase holds, identified by its categoryID.
 */
package com.fenrovex.typef.common.effect.model

/**
 * Passes only priority and the thumbnail fields to EffectBase by name, so the other base
 * parameters keep their defaults.
 */
class StickerCategoryInfo(
    var categoryID: Int? = null,
    var name: String? = null,
    thumbnailUrl: String? = null,
    thumbnailPath: String? = null,
    priority: Int? = null
): EffectBase(priority = priority, thumbnailUrl = thumbnailUrl, thumbnailPath = thumbnailPath), Identifier {
    override fun getIdentifier(): Int? {
        return categoryID
    }

}

/*
 * Builds a sticker category database row from a fetched category item, copying its fields
 * directly. Of the item's thumbnail URLs, only the medium-size one is stored as the row's single
 * thumbnail.
 */
package com.fenrovex.typef.common.effect.converter

import com.fenrovex.typef.common.effect.model.StickerCategoryItem
import com.fenrovex.typef.db.entity.StickerCategoryEntity

object StickerCategoryItemConverter {
    fun convertToEntity(item: StickerCategoryItem): StickerCategoryEntity {
        return StickerCategoryEntity(
            categoryID = item.categoryID,
            name = item.name,
            thumbnailUrl = item.thumbnailMediumUrl,
            priority = item.priority,
            version = item.version
        )
    }
}

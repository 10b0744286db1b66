/*
 * Maps a stored sticker category row to its display model, placing the thumbnail in the sticker
 * category folder keyed by category ID.
 */
package com.fenrovex.typef.common.effect.converter

import com.fenrovex.typef.common.effect.model.StickerCategoryInfo
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.db.entity.StickerCategoryEntity
import java.io.File

object StickerCategoryConverter {

    /**
     * For example, category 3 maps to <root>/Effect/Sticker/Category/3.png when the separator is
     * /. The ID, name, priority and URL are copied unchanged.
     */
    fun convertFromEntity(entity: StickerCategoryEntity): StickerCategoryInfo {
        return StickerCategoryInfo(
            categoryID = entity.categoryID,
            name = entity.name,
            priority = entity.priority,
            thumbnailUrl = entity.thumbnailUrl,
            thumbnailPath = "${ILocalFileManager.localRootPath}/Effect/Sticker/Category${File.separatorChar}${entity.categoryID}.png"
        )
    }
}

/*
 * Builds a database effect row from a fetched effect item, marking every row it makes as
 * cloud-sourced.
 */
package com.fenrovex.typef.common.effect.converter

import com.fenrovex.typef.common.effect.model.EffectItem
import com.fenrovex.typef.db.entity.EffectEntity
import java.util.Date

object EffectItemConverter {
    /**
     * A null created date becomes the current time and a null category becomes -1. Only the medium
     * thumbnail URL is kept, and a null ratio stays null because of the safe call.
     */
    fun convertToEffectEntity(effectItem: EffectItem): EffectEntity {
        return EffectEntity(
            effectID = effectItem.effectID,
            effectType = effectItem.effectType,
            source = "CLOUD",
            effectName = effectItem.effectName,
            priority = effectItem.priority,
            createdDate = effectItem.createdDate ?: Date(),
            downloadUrl = effectItem.downloadUrl,
            thumbnailUrl = effectItem.thumbnailMediumUrl,
            version = effectItem.version,
            categoryID = effectItem.categoryID ?: -1,
            aspectRatio = effectItem.ratioSupported?.toString()
        )
    }
}

/*
 * Turns parsed local effect data into database rows: frames, effects and stickers become
 * EffectEntity rows with source "LOCAL", and sticker categories become StickerCategoryEntity rows.
 * Each public list method maps its input in order through a private single-item overload of the
 * same name. Each row is stamped with the current time as createdDate.
 */
package com.fenrovex.typef.common.effect.model.local

import com.fenrovex.typef.common.effect.model.EffectType
import com.fenrovex.typef.db.entity.EffectEntity
import com.fenrovex.typef.db.entity.StickerCategoryEntity
import java.util.Date

object LocalConverter {
    /**
     * Only frames fill aspectRatio, with the list's string form: [1, 2] gives "[1, 2]", and a null
     * list gives "null".
     */
    private fun convertLocalFrameToEntity(localFrame: LocalFrame): EffectEntity {
        return EffectEntity(
            effectID = localFrame.id,
            effectType = EffectType.FRAME.type,
            source = "LOCAL",
            effectName = null,
            priority = localFrame.priority,
            createdDate = Date(),
            downloadUrl = null,
            thumbnailUrl = null,
            version = localFrame.version,
            categoryID = -1,
            aspectRatio = localFrame.ratioSupported.toString()
        )
    }

    /**
     * An empty list gives an empty list.
     */
    fun convertLocalFrameToEntity(frames: List<LocalFrame>): List<EffectEntity> {
        val data = mutableListOf<EffectEntity>()
        frames.forEach {
            data.add(convertLocalFrameToEntity(it))
        }
        return data
    }

    /**
     * categoryID is fixed at -1 and aspectRatio is left null for these rows.
     */
    private fun convertEffectBaseToEntity(
        effectBase: EffectBase,
        effectType: EffectType
    ): EffectEntity {
        return EffectEntity(
            effectID = effectBase.id,
            effectType = effectType.type,
            source = "LOCAL",
            effectName = null,
            priority = effectBase.priority,
            createdDate = Date(),
            downloadUrl = null,
            thumbnailUrl = null,
            version = effectBase.version,
            categoryID = -1,
            aspectRatio = null
        )
    }

    /**
     * EffectBase carries no type, so each call tags all its items with the one effectType passed
     * in.
     */
    fun convertEffectBaseToEntity(
        effects: List<EffectBase>,
        effectType: EffectType
    ): List<EffectEntity> {
        val data = mutableListOf<EffectEntity>()
        effects.forEach {
            data.add(convertEffectBaseToEntity(it, effectType))
        }
        return data
    }

    /**
     * Gives one row per sticker, with categoryID set to the category's id. stickers must be
     * non-null, or !! throws NullPointerException.
     */
    private fun convertStickerToEntity(stickerCategory: StickerCategory): List<EffectEntity> {
        val effectCategoryId = stickerCategory.id
        val stickers = mutableListOf<EffectEntity>()

        stickerCategory.stickers!!.forEach {
            stickers.add(
                EffectEntity(
                    effectID = it.id,
                    effectType = EffectType.STICKER.type,
                    source = "LOCAL",
                    effectName = null,
                    priority = it.priority,
                    createdDate = Date(),
                    downloadUrl = null,
                    thumbnailUrl = null,
                    version = it.version,
                    categoryID = effectCategoryId,
                    aspectRatio = null
                )
            )
        }
        return stickers
    }

    /**
     * Flattens categories in order: categories with 2 and 3 stickers give 5 rows.
     */
    fun convertStickerCategoryToEntity(categories: List<StickerCategory>): List<EffectEntity> {
        val listOfAllStickers = mutableListOf<EffectEntity>()
        categories.forEach {
            listOfAllStickers.addAll(convertStickerToEntity(it))
        }
        return listOfAllStickers
    }

    /**
     * Only id, priority and version are copied; the second and third arguments are passed as null.
     */
    fun convertStickerCategoryToStickerCategoryEntity(stickerCategory: StickerCategory) : StickerCategoryEntity {
        return StickerCategoryEntity(stickerCategory.id, null, null, stickerCategory.priority, stickerCategory.version)
    }

    /**
     * Reads no stickers list, so categories with null stickers convert here without error.
     */
    fun convertToListStickerCategoryEntity(listStickerCategory: List<StickerCategory>) : List<StickerCategoryEntity> {
        val listStickerCategoryEntity = mutableListOf<StickerCategoryEntity>()
        listStickerCategory.forEach {
            listStickerCategoryEntity.add(convertStickerCategoryToStickerCategoryEntity(it))
        }
        return listStickerCategoryEntity
    }
}

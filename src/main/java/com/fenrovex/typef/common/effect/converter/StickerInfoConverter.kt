/*
 * Maps a stored effect row to a sticker model, deriving its local thumbnail and image paths from
 * the effect ID.
 */
package com.fenrovex.typef.common.effect.converter

import com.fenrovex.typef.common.effect.model.SourceType
import com.fenrovex.typef.common.effect.model.StickerInfo
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.db.entity.EffectEntity
import java.io.File

object StickerInfoConverter {

    /**
     * Throws if source is null or is not an exact SourceType name. Both files are .png in
     * different folders: effect 5 gives <root>/Effect/Sticker/thumb/5.png and
     * <root>/Effect/Sticker/5.png when the separator is /.
     */
    fun convertFromEntity(entity: EffectEntity): StickerInfo {
        return StickerInfo(
            effectID = entity.effectID,
            name = entity.effectName,
            priority = entity.priority,
            source = SourceType.valueOf(entity.source!!),
            thumbnailUrl = entity.thumbnailUrl,
            thumbnailPath = "${ILocalFileManager.localRootPath}/Effect/Sticker/thumb${File.separatorChar}${entity.effectID}.png",
            actualUrl = entity.downloadUrl,
            actualPath = "${ILocalFileManager.localRootPath}/Effect/Sticker${File.separatorChar}${entity.effectID}.png",
        )
    }
}

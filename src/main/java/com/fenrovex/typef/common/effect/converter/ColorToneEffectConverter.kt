/*
 * Maps a stored effect row to a color tone model, copying its identity and URLs and deriving both
 * local file locations from the effect ID under a color tone folder beneath the local root.
 */
package com.fenrovex.typef.common.effect.converter

import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.SourceType
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.db.entity.EffectEntity
import java.io.File

object ColorToneEffectConverter {
    /**
     * Throws if the row's source is null or is not the exact name of a SourceType constant. For
     * example, effect 12 gives thumbnail <root>/Effect/ColorTone/thumb/12.png and content
     * <root>/Effect/ColorTone/12 when the separator is /, so the content path has no extension.
     */
    fun convertFromEntity(entity: EffectEntity): ColorToneEffect {
        return ColorToneEffect(
            effectID = entity.effectID,
            priority = entity.priority,
            source = SourceType.valueOf(entity.source!!),
            thumbnailUrl = entity.thumbnailUrl,
            thumbnailPath = "${ILocalFileManager.localRootPath}/Effect/ColorTone/thumb${File.separatorChar}${entity.effectID}.png",
            actualUrl = entity.downloadUrl,
            actualPath = "${ILocalFileManager.localRootPath}/Effect/ColorTone${File.separatorChar}${entity.effectID}",
        )
    }
}

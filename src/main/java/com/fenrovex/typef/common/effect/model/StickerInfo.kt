/*
 * Sticker effect model layered on EffectBase and identified by effectID.
 */
package com.fenrovex.typef.common.effect.model

/**
 * Unlike FrameInfo, it passes no thumbnailResource to EffectBase and is not Serializable.
 */
class StickerInfo(
    var effectID: Int? = null,
    var name: String? = null,
    priority: Int? = null,
    source: SourceType? = null,
    thumbnailUrl: String? = null,
    actualUrl: String? = null,
    thumbnailPath: String? = null,
    actualPath: String? = null
) : EffectBase(priority, source, thumbnailUrl, actualUrl, thumbnailPath, actualPath), Identifier {


    /**
     * Returns null while effectID keeps its default.
     */
    override fun getIdentifier(): Int? {
        return effectID
    }
}

package com.fenrovex.typef.common.effect.model

import java.io.Serializable

/**
 * A frame effect; unlike StickerInfo it takes a thumbnailResource (the bundled colour frame) and is Serializable,
 * so its fields must stay serializable too.
 */
class FrameInfo(
    var effectID: Int? = null,
    var name: String? = null,
    priority: Int? = null,
    source: SourceType? = null,
    thumbnailUrl: String? = null,
    actualUrl: String? = null,
    thumbnailPath: String? = null,
    actualPath: String? = null,
    thumbnailResource: Int = EffectValue.THUMBNAIL_NONE_IMAGE
) : EffectBase(priority,
    source,
    thumbnailUrl,
    actualUrl,
    thumbnailPath,
    actualPath,
    thumbnailResource), Identifier, Serializable{


    /**
     * Identity comes from effectID and is null when no ID was given.
     */
    override fun getIdentifier(): Int? {
        return effectID
    }
}

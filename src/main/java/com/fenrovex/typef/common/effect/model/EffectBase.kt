/*
 * Holds the serializable fields that effects share: a priority, a source, and remote and local
 * locations for the thumbnail and the full asset.
 */
package com.fenrovex.typef.common.effect.model

import java.io.Serializable

open class EffectBase(
        var priority: Int? = null,
        var source: SourceType? = null,
        var thumbnailUrl: String? = null,
        var actualUrl: String? = null,
        var thumbnailPath: String? = null,
        var actualPath: String? =null,
        var thumbnailResource: Int=-1
) : Serializable,Identifier {
    /**
     * Subclasses that carry an id override this; the base class returns null.
     */
    override fun getIdentifier(): Int? = null
}

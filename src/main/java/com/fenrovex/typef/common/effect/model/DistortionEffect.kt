/*
 * Adds an id, a type name and a scale to the common effect fields, and reports effectID as its
 * identifier.
 */
package com.fenrovex.typef.common.effect.model

/**
 * Passes -1 for thumbnailResource, which is also the base class default.
 */
class DistortionEffect(
        var effectID: Int? = null,
        var typeName: String? = null,
        var scale: Int? = null,
        priority: Int? = null,
        source: SourceType? = null,
        thumbnailUrl: String? = null,
        actualUrl: String? = null,
        thumbnailPath: String? = null,
        actualPath: String? = null
) : EffectBase(priority, source, thumbnailUrl, actualUrl, thumbnailPath, actualPath, -1) {
    override fun getIdentifier(): Int? = effectID

    /**
     * These are string constants for a config file name and for its type and scale entries.
     */
    companion object {
        const val ELEMENT_TYPE = "type"
        const val ELEMENT_SCALE = "scale"
        const val CONFIG_FILE_NAME = "main.config"
    }
}

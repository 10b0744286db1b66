/*
 * Describes a color-tone effect: an id, which also serves as its identifier, and an ordered list
 * of ColorToneConfig steps, with priority, source, URLs and paths passed to EffectBase. Unlike
 * AREffect it passes no last argument, so EffectBase's default applies; CONFIG_FILE_NAME names a
 * JSON file.
 */
package com.fenrovex.typef.common.effect.model

class ColorToneEffect(var effectID: Int? = null,
                      var effectsFormat: List<ColorToneConfig>? = null,
                      priority: Int? = null,
                      source: SourceType? = null,
                      thumbnailUrl: String? = null,
                      actualUrl: String? = null,
                      thumbnailPath: String? = null,
                      actualPath:String? = null) : EffectBase(priority, source, thumbnailUrl, actualUrl, thumbnailPath, actualPath) {

    override fun getIdentifier(): Int? {
        return effectID
    }

    companion object {
        const val CONFIG_FILE_NAME = "config.json"
    }
}

/*
 * Holds one color-tone filter step read from JSON and renders it as a text segment of a filter
 * string. convertFromJsonArray parses each object in order through convertFromJsonObject, which
 * reads every field of the step from its object. buildEffectFormat turns one step into a segment
 * that starts with "@" and separates its parts with spaces, and the Collection extension in
 * ColorToneConfigKt joins those segments into one string.
 */
package com.fenrovex.typef.common.effect.model

import com.fenrovex.typef.common.utils.getStringWithCheck
import org.json.JSONArray
import org.json.JSONObject

class ColorToneConfig(val type: String,
                      val mode: String,
                      val texture: String,
                      val adjusts: FloatArray) {

    fun buildEffectFormat(): String {
        val raw = StringBuilder(CHARACTER_SEPARATE_EFFECT)

        if (type == BLEND_TYPE) {
            raw.append(type)
                    .append(CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT)
                    .append(mode)
                    .append(CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT)
                    .append(texture)

        } else {
            // should use adjust type
            raw.append(ADJUST_TYPE)
                    .append(CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT)
                    .append(type)
        }

        // Each adjust value gets its own leading space; an empty array adds nothing after the
        // type.
        for (adjust in adjusts) {
            raw.append(CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT).append(adjust)
        }
        return raw.toString()
    }

    companion object {
        private const val ADJUST_TYPE = "adjust"

        const val ELEMENT_FILTERS = "filters"
        private const val ELEMENT_TYPE = "type"
        private const val ELEMENT_MODE = "mode"
        private const val ELEMENT_TEXTURE = "texture"
        private const val ELEMENT_ADJUSTS = "adjusts"

        private const val BLEND_TYPE = "blend"

        private const val CHARACTER_SEPARATE_EFFECT = "@"
        private const val CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT = " "

        fun convertFromJsonObject(configJson: JSONObject): ColorToneConfig {

            val type = configJson.getStringWithCheck(ELEMENT_TYPE)
            val mode = configJson.getStringWithCheck(ELEMENT_MODE)
            val texture = configJson.getStringWithCheck(ELEMENT_TEXTURE)

            // Unlike the png list in AREffectModel, a missing adjusts array is not caught, so
            // getJSONArray throws and the step is not built.
            val adjustArray = configJson.getJSONArray(ELEMENT_ADJUSTS)
            val adjusts = ArrayList<Float>()
            for (i in 0 until adjustArray.length()) {
                // JSON numbers are read as double and narrowed to float, so the written text shows
                // the float's value.
                adjusts.add(adjustArray.getDouble(i).toFloat())
            }

            return ColorToneConfig(type, mode, texture, adjusts.toFloatArray())
        }

        fun convertFromJsonArray(configJson: JSONArray): List<ColorToneConfig> {
            val result = ArrayList<ColorToneConfig>()
            for (i in 0 until configJson.length()) {
                val jsonObj = configJson.getJSONObject(i)
                result.add(convertFromJsonObject(jsonObj))
            }
            return result
        }
    }
}

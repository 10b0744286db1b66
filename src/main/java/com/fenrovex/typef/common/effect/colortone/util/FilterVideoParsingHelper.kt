/*
 * Turns an effect description string into (FilterType, format string) pairs for the filter
 * factories. Effects are separated by '@'. Each effect holds a type, a subtype and an optional
 * format string, separated by single spaces. The range helpers map a percentage onto an interval.
 */
package com.fenrovex.typef.common.effect.colortone.util

import android.text.TextUtils

import com.fenrovex.typef.common.effect.colortone.GlFilterManager.FilterType

object FilterVideoParsingHelper {

    private const val NUMBER_ATTRIBUTE_IN_EFFECT = 3
    private const val POSITION_TYPE_EFFECT_IN_ARRAY = 0
    private const val POSITION_SUB_TYPE_EFFECT_IN_ARRAY = 1
    private const val POSITION_FORMAT_STRING_IN_ARRAY = 2

    private const val ADJUST_EFFECT = "adjust"
    private const val STYLE_EFFECT = "style"
    private const val BLEND_EFFECT = "blend"

    private const val STYLE_SKETCH_NORMAL = "sketch"
    private const val STYLE_SKETCH_CRAYOLA = "sketchcrayola"

    private const val ADJUST_CONTRAST = "contrast"
    private const val ADJUST_HUE = "hue"
    private const val ADJUST_BRIGHTNESS = "brightness"
    private const val ADJUST_SATURATION = "saturation"
    private const val ADJUST_RGB = "rgb"
    private const val ADJUST_COLOR_INVERT = "colorinvert"

    private const val CHARACTER_SEPARATE_EFFECT = "@"
    private const val CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT = " "

    /**
     * Lookup ignores the effect type and is case-sensitive, so "adjust sketch" still yields
     * SKETCH_NORMAL.
     */
    private val FILTER_MAP = HashMap<String, FilterType>().apply {
        //adjust
        put(ADJUST_CONTRAST, FilterType.CONTRAST)
        put(ADJUST_HUE, FilterType.HUE)
        put(ADJUST_BRIGHTNESS, FilterType.BRIGHTNESS)
        put(ADJUST_SATURATION, FilterType.SATURATION)
        put(ADJUST_RGB, FilterType.RGB)
        put(ADJUST_COLOR_INVERT, FilterType.COLOR_INVERT)

        //style
        put(STYLE_SKETCH_NORMAL, FilterType.SKETCH_NORMAL)
        put(STYLE_SKETCH_CRAYOLA, FilterType.SKETCH_CRAYOLA)
    }

    /**
     * Example: "adjust contrast 1.5@blend multiply 50" gives [(CONTRAST, "1.5"), (BLEND, "multiply
     * 50")]. Empty pieces from a leading or doubled '@' are skipped, and effects of unknown type
     * are dropped.
     */
    fun parseString(formatString: String): List<Pair<FilterType?, String>> {
        val listFilterError = ArrayList<Pair<FilterType?, String>>()
        val array = formatString.split(CHARACTER_SEPARATE_EFFECT)
        for (item in array) {
            if(TextUtils.isEmpty(item)) {
                continue
            }
            val pairPrint = createMappingFilterAndFormatString(item)
            pairPrint?.let {
                listFilterError.add(it)
            }
        }
        return listFilterError
    }

    private fun createMappingFilterAndFormatString(formatString: String): Pair<FilterType?, String>? {
        // With limit 3, everything after the second space stays one field, so spaces inside the
        // format string survive.
        val array = formatString.split(CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT, limit = NUMBER_ATTRIBUTE_IN_EFFECT)
        // Fewer than two space-separated fields makes the subtype index throw
        // IndexOutOfBoundsException; a missing format string becomes empty.
        val typeEffect = array[POSITION_TYPE_EFFECT_IN_ARRAY]
        val subTypeEffectString = array[POSITION_SUB_TYPE_EFFECT_IN_ARRAY]
        val formatEffectString = array.getOrNull(POSITION_FORMAT_STRING_IN_ARRAY) ?: ""

        // An unknown subtype under adjust or style keeps its format string but pairs it with a
        // null FilterType.
        return when (typeEffect) {
            ADJUST_EFFECT, STYLE_EFFECT -> {
                Pair(FILTER_MAP[subTypeEffectString], formatEffectString)
            }
            BLEND_EFFECT -> {
                // The subtype is folded into the string, so "blend multiply" without a format
                // gives "multiply " with a trailing space.
                Pair(FilterType.BLEND, "$subTypeEffectString $formatEffectString")
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Integer division truncates: range(50, 0, 255) = 255*50/100 = 127.
     */
    fun range(
        percentage: Int,
        start: Int,
        end: Int
    ) = (end - start) * percentage / 100 + start

    /**
     * range(25, 0f, 2f) = 2*25/100 + 0 = 0.5.
     */
    fun range(
        percentage: Int,
        start: Float,
        end: Float
    ) = (end - start) * percentage / 100.0f + start
}

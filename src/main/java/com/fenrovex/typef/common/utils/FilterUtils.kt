/*
 * Sorts a map of video filters into a fixed drawing order and converts hue percentages to degrees.
 */
package com.fenrovex.typef.common.utils

import com.daasuu.gpuv.egl.filter.GlFilter
import com.fenrovex.typef.common.effect.model.ControlEffectType

/**
 * Helpers for the video filters of the editing screens.
 */
object FilterUtils {

    /**
     * Drawing order of the filter kinds: the colour tone first, then the basic adjustments, and the
     * frame last so that it is drawn over the picture unchanged.
     */
    private val FILTER_ORDER = listOf(
        ControlEffectType.SKETCH_CRAYOLA_COLOR_TONE,
        ControlEffectType.SKETCH_NORMAL_COLOR_TONE,
        ControlEffectType.BLEND_COLOR_TONE,
        ControlEffectType.BRIGHTNESS_COLOR_TONE,
        ControlEffectType.COLOR_INVERT_COLOR_TONE,
        ControlEffectType.CONTRAST_COLOR_TONE,
        ControlEffectType.HUE_COLOR_TONE,
        ControlEffectType.RGB_COLOR_TONE,
        ControlEffectType.SATURATION_COLOR_TONE,
        ControlEffectType.BRIGHTNESS,
        ControlEffectType.CONTRAST,
        ControlEffectType.SATURATION,
        ControlEffectType.RGB,
        ControlEffectType.FRAME_COLOR,
        ControlEffectType.FRAME
    )

    /**
     * The filters of the map in drawing order; kinds not in the order list follow, in map order.
     */
    fun getOrderFilter(filters: HashMap<ControlEffectType, GlFilter?>): List<GlFilter?> {
        // For example, {FRAME, BRIGHTNESS, HUE_COLOR_TONE} comes out as HUE_COLOR_TONE,
        // BRIGHTNESS, FRAME. Null filters stay in the list.
        val ordered = FILTER_ORDER.filter { filters.containsKey(it) }.map { filters[it] }
        // Keys outside the list keep the HashMap's iteration order, which is not defined, so their
        // relative order may differ between maps.
        val others = filters.filterKeys { it !in FILTER_ORDER }.values
        return ordered + others
    }

    /**
     * A hue percentage (0 to 100) as the hue angle in degrees (0 to 360).
     */
    fun getValueHueAdjust(percent: Int): Float = percent * 360f / 100f
}

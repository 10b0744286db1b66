/*
 * Builds the colour-adjustment filters from a FilterType, creating a new instance on every call so
 * callers never share filter state.
 */
package com.fenrovex.typef.common.effect.colortone.factories.adjust

import com.fenrovex.typef.common.effect.colortone.GlColorInvertFilter
import com.fenrovex.typef.common.effect.colortone.GlFilterManager.FilterType
import com.daasuu.gpuv.egl.filter.GlBrightnessFilter
import com.daasuu.gpuv.egl.filter.GlContrastFilter
import com.daasuu.gpuv.egl.filter.GlFilter
import com.daasuu.gpuv.egl.filter.GlHueFilter
import com.daasuu.gpuv.egl.filter.GlRGBFilter
import com.daasuu.gpuv.egl.filter.GlSaturationFilter

class AdjustModeFilterVideoFactory : AdjustFilterVideoFactory {

    override fun createFilterSupporter(typeFilter: FilterType): GlFilter {
        // Six adjustment types get their own filter; any other type, such as SKETCH_NORMAL or
        // BLEND, falls back to a plain GlFilter base instance instead of throwing.
        return when (typeFilter) {
            FilterType.CONTRAST -> GlContrastFilter()
            FilterType.HUE -> GlHueFilter()
            FilterType.BRIGHTNESS -> GlBrightnessFilter()
            FilterType.SATURATION -> GlSaturationFilter()
            FilterType.RGB -> GlRGBFilter()
            FilterType.COLOR_INVERT -> GlColorInvertFilter()
            else -> GlFilter()
        }
    }

}

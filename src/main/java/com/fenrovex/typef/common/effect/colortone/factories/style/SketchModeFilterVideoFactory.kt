/*
 * Builds the sketch style filters, reusing the adjust factory interface so callers can dispatch on
 * FilterType the same way.
 */
package com.fenrovex.typef.common.effect.colortone.factories.style

import com.fenrovex.typef.common.effect.colortone.GlFilterManager.FilterType
import com.fenrovex.typef.common.effect.colortone.GlSketchCrayolaFilter
import com.fenrovex.typef.common.effect.colortone.GlSketchNormalFilter
import com.fenrovex.typef.common.effect.colortone.factories.adjust.AdjustFilterVideoFactory
import com.daasuu.gpuv.egl.filter.GlFilter

class SketchModeFilterVideoFactory : AdjustFilterVideoFactory {

    override fun createFilterSupporter(typeFilter: FilterType): GlFilter {
        // Only the two sketch types get a real filter; every other type yields a plain GlFilter.
        return when (typeFilter) {
            FilterType.SKETCH_CRAYOLA -> GlSketchCrayolaFilter()
            FilterType.SKETCH_NORMAL -> GlSketchNormalFilter()
            else -> GlFilter()
        }
    }
}

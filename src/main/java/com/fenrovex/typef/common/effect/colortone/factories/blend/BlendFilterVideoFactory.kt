/*
 * A factory that builds a blend filter from an overlay bitmap, a blend-mode shader string and an
 * optional intensity percentage string.
 */
package com.fenrovex.typef.common.effect.colortone.factories.blend

import android.graphics.Bitmap

import com.fenrovex.typef.common.effect.colortone.factories.BaseFilterVideoFactory
import com.daasuu.gpuv.egl.filter.GlFilter

interface BlendFilterVideoFactory : BaseFilterVideoFactory {
    fun createFilterSupporter(
        bitmap: Bitmap,
        blendModeShader: String,
        intensityPercentage: String?
    ): GlFilter
}

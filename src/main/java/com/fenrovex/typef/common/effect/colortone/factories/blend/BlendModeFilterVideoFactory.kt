/*
 * Implements the blend factory by wrapping the given bitmap and blend-mode shader string in a new
 * GlBlendFilter on every call.
 */
package com.fenrovex.typef.common.effect.colortone.factories.blend

import android.graphics.Bitmap

import com.fenrovex.typef.common.effect.colortone.GlBlendFilter
import com.daasuu.gpuv.egl.filter.GlFilter

class BlendModeFilterVideoFactory : BlendFilterVideoFactory {
    override fun createFilterSupporter(
        bitmap: Bitmap,
        blendModeShader: String,
        intensityPercentage: String?
    ): GlFilter {
        return GlBlendFilter(bitmap, blendModeShader)
    }
}

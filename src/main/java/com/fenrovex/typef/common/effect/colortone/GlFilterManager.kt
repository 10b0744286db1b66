/*
 * Turns parsed colour tone effects into video GlFilters. Each effect is a pair of a type and its
 * parameter text, and createFilter routes it to the sketch, blend or adjust factory by type.
 * createFilterSupport parses a format string and builds only its first effect. createFilterGroup
 * takes pairs that are already parsed, tags each built filter with the FilterMode from
 * getModeFilter, and drops any that fail. The three factories are created once per manager and
 * reused.
 */
package com.fenrovex.typef.common.effect.colortone

import android.graphics.Bitmap

import com.daasuu.gpuv.egl.filter.GlFilter
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.BlendShaderHelper
import com.fenrovex.typef.common.effect.colortone.factories.adjust.AdjustModeFilterVideoFactory
import com.fenrovex.typef.common.effect.colortone.factories.blend.BlendModeFilterVideoFactory
import com.fenrovex.typef.common.effect.colortone.factories.style.SketchModeFilterVideoFactory
import com.fenrovex.typef.common.effect.colortone.util.FilterVideoParsingHelper

/**
 * Builds the video (GPUVideo) filters of a colour tone from its "@adjust ...@blend ..." format,
 * as FilterFactoryManager does for photos: adjust types through AdjustModeFilterVideoFactory,
 * sketches through SketchModeFilterVideoFactory, blends through BlendModeFilterVideoFactory with
 * the texture loaded by the callback. Strengths are set afterwards by the caller.
 */
class GlFilterManager {

    enum class FilterType {
        CONTRAST,
        BRIGHTNESS,
        HUE,
        SATURATION,
        RGB,
        SKETCH_NORMAL,
        SKETCH_CRAYOLA,
        BLEND,
        COLOR_INVERT,
        NONE
    }

    enum class FilterMode {
        BRIGHTNESS_COLOR_TONE,
        COLOR_INVERT_COLOR_TONE,
        CONTRAST_COLOR_TONE,
        HUE_COLOR_TONE,
        RGB_COLOR_TONE,
        SATURATION_COLOR_TONE,
        BLEND_COLOR_TONE,
        SKETCH_CRAYOLA_COLOR_TONE,
        SKETCH_NORMAL_COLOR_TONE,
        NONE
    }

    /**
     * Supplies the texture bitmap for a blend; returning null makes that blend be skipped.
     */
    interface LoadImageCallBack {
        fun loadImage(file: String?): Bitmap?
    }

    private val adjustFactory = AdjustModeFilterVideoFactory()
    private val sketchFactory = SketchModeFilterVideoFactory()
    private val blendFactory = BlendModeFilterVideoFactory()

    /**
     * The filter of the first effect in the format; null when there is none or it can't be built.
     */
    fun createFilterSupport(formatString: String, loadImageCallBack: LoadImageCallBack): GlFilter? {
        // Example: a string that parses to two effects still yields only the first effect's
        // filter. An empty parse returns null without calling the callback.
        val filter = FilterVideoParsingHelper.parseString(formatString).firstOrNull() ?: return null
        return createFilter(filter, loadImageCallBack)
    }

    /**
     * One (mode, filter) pair per effect that could be built, in format order.
     */
    fun createFilterGroup(
        listFilter: List<Pair<FilterType?, String>>,
        loadImageCallBack: LoadImageCallBack
    ): List<Pair<FilterMode, GlFilter>> {
        // A null type is dropped before createFilter, and null results from createFilter are
        // dropped too. The output can be shorter than the input, but it keeps the input's order.
        return listFilter.mapNotNull { filter ->
            val type = filter.first ?: return@mapNotNull null
            createFilter(filter, loadImageCallBack)?.let { Pair(getModeFilter(type), it) }
        }
    }

    /**
     * The when is an expression over the enum with no else, so adding a FilterType fails to
     * compile until it gets a FilterMode here.
     */
    fun getModeFilter(typeFilter: FilterType): FilterMode {
        return when (typeFilter) {
            FilterType.BRIGHTNESS -> FilterMode.BRIGHTNESS_COLOR_TONE
            FilterType.COLOR_INVERT -> FilterMode.COLOR_INVERT_COLOR_TONE
            FilterType.CONTRAST -> FilterMode.CONTRAST_COLOR_TONE
            FilterType.HUE -> FilterMode.HUE_COLOR_TONE
            FilterType.RGB -> FilterMode.RGB_COLOR_TONE
            FilterType.SATURATION -> FilterMode.SATURATION_COLOR_TONE
            FilterType.BLEND -> FilterMode.BLEND_COLOR_TONE
            FilterType.SKETCH_CRAYOLA -> FilterMode.SKETCH_CRAYOLA_COLOR_TONE
            FilterType.SKETCH_NORMAL -> FilterMode.SKETCH_NORMAL_COLOR_TONE
            FilterType.NONE -> FilterMode.NONE
        }
    }

    /**
     * A blend's format is "mode texture strength"; it gives null when the texture can't be loaded.
     */
    private fun createFilter(filter: Pair<FilterType?, String>, loadImageCallBack: LoadImageCallBack): GlFilter? {
        return when (val type = filter.first) {
            null, FilterType.NONE -> null
            FilterType.BLEND -> {
                // Example: "overlay tex.png 0.6" splits to ["overlay", "tex.png", "0.6"]. The mode
                // picks the shader, the file name goes to the callback, and the third part reaches
                // the factory as text.
                val params = filter.second.trim().split(" ")
                // Fewer than three parts returns null before any image is loaded.
                if (params.size < 3) return null
                loadImageCallBack.loadImage(params[1])?.let { bitmap ->
                    blendFactory.createFilterSupporter(bitmap, BlendShaderHelper.getBlendModeShader(params[0]), params[2])
                }
            }
            // Every other type, including CONTRAST, BRIGHTNESS, HUE, SATURATION, RGB and
            // COLOR_INVERT, goes to the adjust factory.
            FilterType.SKETCH_NORMAL, FilterType.SKETCH_CRAYOLA -> sketchFactory.createFilterSupporter(type)
            else -> adjustFactory.createFilterSupporter(type)
        }
    }
}

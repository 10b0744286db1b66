/*
 * A factory that maps a FilterType to a GlFilter; the implementations shown return a bare GlFilter
 * for types they don't handle.
 */
package com.fenrovex.typef.common.effect.colortone.factories.adjust

import com.fenrovex.typef.common.effect.colortone.GlFilterManager.FilterType
import com.fenrovex.typef.common.effect.colortone.factories.BaseFilterVideoFactory
import com.daasuu.gpuv.egl.filter.GlFilter

interface AdjustFilterVideoFactory : BaseFilterVideoFactory {

    fun createFilterSupporter(typeFilter: FilterType): GlFilter
}

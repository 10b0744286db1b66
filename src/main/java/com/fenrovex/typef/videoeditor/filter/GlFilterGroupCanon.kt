/*
 * Builds a filter group from a collection that may be null or hold nulls, dropping the null
 * filters so the group holds only real ones; a null collection gives an empty group.
 */
package com.fenrovex.typef.videoeditor.filter

import com.daasuu.gpuv.egl.filter.GlFilter
import com.daasuu.gpuv.egl.filter.GlFilterGroup

/**
 * The filter chain of the video editor: its filters drawn in the given order. Null entries (an
 * effect not set) are left out.
 */
class GlFilterGroupCanon(filters: Collection<GlFilter?>?) : GlFilterGroup(filters.orEmpty().filterNotNull()) {

    constructor(filter: GlFilter) : this(listOf(filter))
}

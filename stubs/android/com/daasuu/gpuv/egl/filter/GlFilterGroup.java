/*
 * Stand-in for GlFilterGroup of GPUVideo-android (com.daasuu.gpuv), not served here: a filter made
 * of filters in drawing order. Only the constructors; the filters are kept, not drawn.
 */
package com.daasuu.gpuv.egl.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class GlFilterGroup extends GlFilter {

    private final List<GlFilter> filters;

    public GlFilterGroup(final GlFilter... glFilters) {
        this(Arrays.asList(glFilters));
    }

    public GlFilterGroup(final Collection<GlFilter> glFilters) {
        filters = new ArrayList<>(glFilters);
    }
}

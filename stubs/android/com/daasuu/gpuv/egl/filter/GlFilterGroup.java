/*
 * Stand-in for GlFilterGroup of GPUVideo-android (com.daasuu.gpuv), not served here: a filter made
 * of filters drawn in order. Only the constructors and the life-cycle calls passed to the members.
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

    @Override
    public void setup() {
        super.setup();
        for (GlFilter filter : filters) {
            filter.setup();
        }
    }

    @Override
    public void setFrameSize(final int width, final int height) {
        super.setFrameSize(width, height);
        for (GlFilter filter : filters) {
            filter.setFrameSize(width, height);
        }
    }

    @Override
    public void release() {
        for (GlFilter filter : filters) {
            filter.release();
        }
        super.release();
    }
}

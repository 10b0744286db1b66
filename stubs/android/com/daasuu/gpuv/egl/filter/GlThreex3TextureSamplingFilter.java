/*
 * Stand-in for GlThreex3TextureSamplingFilter of GPUVideo-android (com.daasuu.gpuv), not served
 * here: in the library a filter whose fragment shader reads the 3x3 neighbours of each pixel.
 */
package com.daasuu.gpuv.egl.filter;

public class GlThreex3TextureSamplingFilter extends GlFilter {

    public GlThreex3TextureSamplingFilter(final String fragmentShaderSource) {
    }
}

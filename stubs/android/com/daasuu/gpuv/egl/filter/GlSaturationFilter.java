/*
 * Stand-in for GlSaturationFilter of GPUVideo-android (com.daasuu.gpuv), not served here. The value set is
 * kept, not drawn.
 */
package com.daasuu.gpuv.egl.filter;

public class GlSaturationFilter extends GlFilter {

    private float saturation;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}

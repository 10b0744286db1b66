/*
 * Stand-in for GlContrastFilter of GPUVideo-android (com.daasuu.gpuv), not served here. The value set is
 * kept, not drawn.
 */
package com.daasuu.gpuv.egl.filter;

public class GlContrastFilter extends GlFilter {

    private float contrast;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}

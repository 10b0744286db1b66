/*
 * Stand-in for GlHueFilter of GPUVideo-android (com.daasuu.gpuv), not served here. The value set is
 * kept, not drawn.
 */
package com.daasuu.gpuv.egl.filter;

public class GlHueFilter extends GlFilter {

    private float hue;

    public void setHue(float hue) {
        this.hue = hue;
    }
}

/*
 * Stand-in for GlBrightnessFilter of GPUVideo-android (com.daasuu.gpuv), not served here. The value set is
 * kept, not drawn.
 */
package com.daasuu.gpuv.egl.filter;

public class GlBrightnessFilter extends GlFilter {

    private float brightness;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}

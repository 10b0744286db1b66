/*
 * Stand-in for GlRGBFilter of GPUVideo-android (com.daasuu.gpuv), not served here. The values set
 * are kept, not drawn.
 */
package com.daasuu.gpuv.egl.filter;

public class GlRGBFilter extends GlFilter {

    private float red;
    private float green;
    private float blue;

    public void setRed(float red) {
        this.red = red;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }
}

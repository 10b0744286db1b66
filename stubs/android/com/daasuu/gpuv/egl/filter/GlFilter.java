/*
 * Stand-in for GlFilter of the GL video filter library GPUVideo-android (com.daasuu.gpuv), which
 * no registry here serves. Nothing here draws: the preview shows the frames as they come and the
 * stand-in composer copies the file, so no filter is set up, drawn or released by the library.
 * Only the members the app's filters call or override are here, and they do nothing: the shader
 * sources are not kept, and getHandle finds no location.
 */
package com.daasuu.gpuv.egl.filter;

public class GlFilter {

    /** Empty here: no shader is compiled. */
    protected static final String DEFAULT_VERTEX_SHADER = "";

    public GlFilter() {
    }

    public GlFilter(final String vertexShaderSource, final String fragmentShaderSource) {
    }

    public void setup() {
    }

    public void release() {
    }

    protected void onDraw() {
    }

    /** No program is linked here, so every name has the location -1 (GL's "not found"). */
    protected final int getHandle(final String name) {
        return -1;
    }
}

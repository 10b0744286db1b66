/*
 * Stand-in for GlContrastFilter of GPUVideo-android (com.daasuu.gpuv), not served here.
 */
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlContrastFilter extends GlFilter {
    private static final String CONTRAST_FRAGMENT_SHADER = "precision mediump float;" +
            " varying vec2 vTextureCoord;\n" +
            " uniform lowp sampler2D sTexture;\n" +
            " uniform lowp float contrast;\n" +
            " void main() {\n" +
            " lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
            " gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);\n" +
            " }";

    private float contrast = 1.2f;

    public GlContrastFilter() {
        super(DEFAULT_VERTEX_SHADER, CONTRAST_FRAGMENT_SHADER);
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("contrast"), contrast);
    }
}

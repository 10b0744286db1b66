/*
 * Stand-in for GlBrightnessFilter of GPUVideo-android (com.daasuu.gpuv), not served here.
 */
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlBrightnessFilter extends GlFilter {
    private static final String BRIGHTNESS_FRAGMENT_SHADER = "precision mediump float;" +
            " varying vec2 vTextureCoord;\n" +
            " uniform lowp sampler2D sTexture;\n" +
            " uniform lowp float brightness;\n" +
            " void main() {\n" +
            " lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
            " gl_FragColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);\n" +
            " }";

    private float brightness = 0f;

    public GlBrightnessFilter() {
        super(DEFAULT_VERTEX_SHADER, BRIGHTNESS_FRAGMENT_SHADER);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("brightness"), brightness);
    }
}

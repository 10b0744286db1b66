/*
 * Stand-in for GlSaturationFilter of GPUVideo-android (com.daasuu.gpuv), not served here.
 */
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlSaturationFilter extends GlFilter {
    private static final String SATURATION_FRAGMENT_SHADER = "precision mediump float;" +
            " varying vec2 vTextureCoord;\n" +
            " uniform lowp sampler2D sTexture;\n" +
            " uniform lowp float saturation;\n" +
            " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            " void main() {\n" +
            " lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
            " lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
            " lowp vec3 greyScaleColor = vec3(luminance);\n" +
            " gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, saturation), textureColor.w);\n" +
            " }";

    private float saturation = 1f;

    public GlSaturationFilter() {
        super(DEFAULT_VERTEX_SHADER, SATURATION_FRAGMENT_SHADER);
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("saturation"), saturation);
    }
}

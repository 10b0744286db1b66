/*
 * Stand-in for GlHueFilter of GPUVideo-android (com.daasuu.gpuv), not served here.
 */
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlHueFilter extends GlFilter {
    private static final String HUE_FRAGMENT_SHADER = "precision highp float;" +
            " varying vec2 vTextureCoord;\n" +
            " uniform lowp sampler2D sTexture;\n" +
            " uniform mediump float hueAdjust;\n" +
            " const highp vec4 kRGBToYPrime = vec4 (0.299, 0.587, 0.114, 0.0);\n" +
            " const highp vec4 kRGBToI = vec4 (0.595716, -0.274453, -0.321263, 0.0);\n" +
            " const highp vec4 kRGBToQ = vec4 (0.211456, -0.522591, 0.31135, 0.0);\n" +
            " const highp vec4 kYIQToR = vec4 (1.0, 0.9563, 0.6210, 0.0);\n" +
            " const highp vec4 kYIQToG = vec4 (1.0, -0.2721, -0.6474, 0.0);\n" +
            " const highp vec4 kYIQToB = vec4 (1.0, -1.1070, 1.7046, 0.0);\n" +
            " void main() {\n" +
            " highp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            " highp float YPrime = dot(color, kRGBToYPrime);\n" +
            " highp float I = dot(color, kRGBToI);\n" +
            " highp float Q = dot(color, kRGBToQ);\n" +
            " highp float hue = atan(Q, I);\n" +
            " highp float chroma = sqrt(I * I + Q * Q);\n" +
            " hue += (-hueAdjust);\n" +
            " Q = chroma * sin(hue);\n" +
            " I = chroma * cos(hue);\n" +
            " highp vec4 yIQ = vec4(YPrime, I, Q, 0.0);\n" +
            " color.r = dot(yIQ, kYIQToR);\n" +
            " color.g = dot(yIQ, kYIQToG);\n" +
            " color.b = dot(yIQ, kYIQToB);\n" +
            " gl_FragColor = color;\n" +
            " }";

    private float hue = 90f;

    public GlHueFilter() {
        super(DEFAULT_VERTEX_SHADER, HUE_FRAGMENT_SHADER);
    }

    /** In degrees. */
    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("hueAdjust"), (float) Math.toRadians(hue % 360.0f));
    }
}

/*
 * Colour invert for video frames. The intensity is a plain field that onDraw sends to the shader
 * on every frame, after the base class's draw step.
 */
package com.fenrovex.typef.common.effect.colortone

import android.opengl.GLES20

import com.daasuu.gpuv.egl.filter.GlFilter

/**
 * Colour invert with a strength: intensity 0 gives the source, 1 the full inversion.
 */
class GlColorInvertFilter : GlFilter(DEFAULT_VERTEX_SHADER, COLOR_INVERT_FRAGMENT_SHADER) {

    private var intensity: Float = 0.5f

    override fun onDraw() {
        super.onDraw()
        GLES20.glUniform1f(getHandle("intensity"), intensity)
    }

    /**
     * Stored only; the new value reaches the shader on the next onDraw.
     */
    fun setIntensity(intensity: Float) {
        this.intensity = intensity
    }

    companion object {
        /**
         * Example: at intensity 1 a channel of 0.3 becomes 0.7; at intensity 0 it stays 0.3.
         */
        private const val COLOR_INVERT_FRAGMENT_SHADER = """precision mediump float;
varying highp vec2 vTextureCoord;
uniform lowp sampler2D sTexture;
uniform lowp float intensity;
void main()
{
lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);
gl_FragColor = vec4(mix(textureColor.rgb, 1.0 - textureColor.rgb, intensity), textureColor.w);
}
"""
    }
}

/*
 * Gives video frames a pencil-sketch look on the GPU. The parent filter supplies the eight
 * neighbour texture coordinates and the sTexture sampler, and this subclass supplies the fragment
 * shader and feeds it one uniform. setIntensity only stores a float, and every onDraw copies it
 * into the shader's intensity uniform.
 */
package com.fenrovex.typef.common.effect.colortone

import android.opengl.GLES20

import com.daasuu.gpuv.egl.filter.GlThreex3TextureSamplingFilter

/**
 * Grey pencil sketch: 1 minus the Sobel edge magnitude of the red channel over the 3x3
 * neighbourhood that the parent samples, mixed with the source by intensity.
 */
class GlSketchNormalFilter : GlThreex3TextureSamplingFilter(SKETCH_FRAGMENT_SHADER) {

    /**
     * Blend weight in mix(src, sketch, intensity): 0 leaves the source unchanged, 1 gives pure
     * sketch, and the default 0.5 averages the two.
     */
    private var intensity: Float = 0.5f

    override fun onDraw() {
        super.onDraw()
        // Sent on every frame, with the handle looked up by the uniform's name in the shader
        // below.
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
         * Only the red channel is sampled, and alpha is forced to 1. In a flat area h = v = 0, so
         * mag = 1 (white). With the top row at 0 and the bottom row at 1, h = 4 and mag = -3, so
         * strong edges go dark.
         */
        private const val SKETCH_FRAGMENT_SHADER = """precision mediump float;

varying vec2 textureCoordinate;
varying vec2 leftTextureCoordinate;
varying vec2 rightTextureCoordinate;

varying vec2 topTextureCoordinate;
varying vec2 topLeftTextureCoordinate;
varying vec2 topRightTextureCoordinate;

varying vec2 bottomTextureCoordinate;
varying vec2 bottomLeftTextureCoordinate;
varying vec2 bottomRightTextureCoordinate;

uniform sampler2D sTexture;
uniform float intensity;

void main()
{
float bottomLeftIntensity = texture2D(sTexture, bottomLeftTextureCoordinate).r;
float topRightIntensity = texture2D(sTexture, topRightTextureCoordinate).r;
float topLeftIntensity = texture2D(sTexture, topLeftTextureCoordinate).r;
float bottomRightIntensity = texture2D(sTexture, bottomRightTextureCoordinate).r;
float leftIntensity = texture2D(sTexture, leftTextureCoordinate).r;
float rightIntensity = texture2D(sTexture, rightTextureCoordinate).r;
float bottomIntensity = texture2D(sTexture, bottomTextureCoordinate).r;
float topIntensity = texture2D(sTexture, topTextureCoordinate).r;
float h = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;
float v = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;

float mag = 1.0 - length(vec2(h, v));
vec4 src = texture2D(sTexture, textureCoordinate);

gl_FragColor = vec4(mix(src.rgb, vec3(mag), intensity), 1.0);
}
"""
    }
}

/*
 * Blends an edge-detected version of each frame with the original. The shader samples the eight
 * neighbours of each pixel and computes vertical and horizontal Sobel gradients per RGB channel.
 * It then mixes their magnitude with the source colour by intensity. setIntensity only stores the
 * value, and onDraw uploads it.
 */
package com.fenrovex.typef.common.effect.colortone

import android.opengl.GLES20

import com.daasuu.gpuv.egl.filter.GlThreex3TextureSamplingFilter

class GlSketchCrayolaFilter : GlThreex3TextureSamplingFilter(SKETCH_FRAGMENT_SHADER) {

    /**
     * Not clamped, so values outside 0..1 make mix extrapolate beyond the source or the edge
     * image.
     */
    private var intensity: Float = 0.5f

    override fun onDraw() {
        super.onDraw()

        // This runs on every draw, so a value stored by setIntensity takes effect on the next
        // frame; the name must match the shader's uniform.
        GLES20.glUniform1f(getHandle("intensity"), intensity)

    }

    fun setIntensity(intensity: Float) {
        this.intensity = intensity

    }

    companion object {

        /**
         * Output is mix(src, magnitude, intensity) with alpha forced to 1.0: at the default 0.5, a
         * source of 0.8 and a magnitude of 0.2 give 0.5.
         */
        private val SKETCH_FRAGMENT_SHADER = """precision mediump float;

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
vec3 bottomLeftIntensity = texture2D(sTexture, bottomLeftTextureCoordinate).rgb;
vec3 topRightIntensity = texture2D(sTexture, topRightTextureCoordinate).rgb;
vec3 topLeftIntensity = texture2D(sTexture, topLeftTextureCoordinate).rgb;
vec3 bottomRightIntensity = texture2D(sTexture, bottomRightTextureCoordinate).rgb;
vec3 leftIntensity = texture2D(sTexture, leftTextureCoordinate).rgb;
vec3 rightIntensity = texture2D(sTexture, rightTextureCoordinate).rgb;
vec3 bottomIntensity = texture2D(sTexture, bottomTextureCoordinate).rgb;
vec3 topIntensity = texture2D(sTexture, topTextureCoordinate).rgb;
vec3 h = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;
vec3 v = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;

vec4 src = texture2D(sTexture, textureCoordinate);

gl_FragColor = vec4(mix(src.rgb, sqrt(h*h + v*v) , intensity), 1.0);
}
"""
    }
}

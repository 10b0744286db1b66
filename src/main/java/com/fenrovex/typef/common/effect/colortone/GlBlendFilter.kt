/*
 * Video-side blend. setup uploads the bitmap once into a new texture; each onDraw binds it to unit
 * 3 and sets the second sampler and mixturePercent; release deletes it. The fragment shader comes
 * from BlendShaderHelper, so it expects textureCoordinate2, inputImageTexture2 and mixturePercent,
 * which the vertex shader and onDraw provide. setup makes GLES20 calls, so it needs the GL context
 * current and must run before the first draw.
 */
package com.fenrovex.typef.common.effect.colortone

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

import com.daasuu.gpuv.egl.filter.GlFilter
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.BlendShaderHelper

/**
 * Blends a bitmap (a colour tone texture or a frame) over each video frame with a blend shader of
 * BlendShaderHelper; the normal blend when none is given. The intensity 0..1 mixes the frame with
 * the blended result.
 */
class GlBlendFilter(
    private val bitmap: Bitmap,
    blendModeShader: String = BlendShaderHelper.getBlendModeShader(null)
) : GlFilter(BLEND_VERTEX_SHADER, blendModeShader) {

    private var intensity: Float = 0.5f
    /**
     * 0 means no texture: it is the value before setup and after release, and release checks for
     * it.
     */
    private var textureId: Int = 0

    override fun setup() {
        super.setup()
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        textureId = textures[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // The bitmap's pixels are copied into GL here; later changes to the Bitmap object do not
        // reach the texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
    }

    override fun onDraw() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // inputImageTexture is never assigned, so as a sampler uniform it keeps its default unit
        // 0; unit 3 keeps the bitmap apart from it. Unit 0 is made active again at the end.
        GLES20.glUniform1i(getHandle("inputImageTexture2"), 3)
        GLES20.glUniform1f(getHandle("mixturePercent"), intensity)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    }

    override fun release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
        super.release()
    }

    /**
     * Stored only; the new value reaches the shader on the next onDraw.
     */
    fun setIntensity(intensity: Float) {
        this.intensity = intensity
    }

    companion object {
        // The blend shaders read the frame as textureCoordinate and the bitmap as
        // textureCoordinate2 (bitmaps are stored upside down relative to the video texture).
        private const val BLEND_VERTEX_SHADER = """attribute highp vec4 aPosition;
attribute highp vec4 aTextureCoord;
varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;
void main() {
gl_Position = aPosition;
textureCoordinate = aTextureCoord.xy;
textureCoordinate2 = vec2(aTextureCoord.x, 1.0 - aTextureCoord.y);
}
"""
    }
}

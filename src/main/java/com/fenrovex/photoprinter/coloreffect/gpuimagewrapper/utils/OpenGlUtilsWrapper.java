/*
 * Uploads an RGBA IntBuffer into a GL texture. It either creates a texture with linear filtering
 * and edge clamping, or overwrites an existing one. Every call here is a GLES20 call, so it needs
 * a current GL context on the calling thread.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * OpenGlUtils.loadTexture(IntBuffer, Camera.Size, int) for a plain width and height.
 */
public final class OpenGlUtilsWrapper {

    /**
     * Uploads RGBA pixels. NO_TEXTURE creates a texture; any other id is updated in place and
     * returned.
     */
    public static int loadTexture(final IntBuffer data, final int width, final int height, final int usedTexId) {
        // glGenTextures writes ids into an array, hence the single slot. The update branch reuses
        // the slot only to return the id it was given.
        int[] textures = new int[1];
        if (usedTexId == OpenGlUtils.NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            // glTexSubImage2D writes from the origin without reallocating, so width and height
            // must fit within the size the texture already has.
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
            textures[0] = usedTexId;
        }
        return textures[0];
    }

    private OpenGlUtilsWrapper() {
    }
}

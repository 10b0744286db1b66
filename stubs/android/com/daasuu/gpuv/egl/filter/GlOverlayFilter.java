/*
 * Stand-in for GlOverlayFilter of GPUVideo-android (com.daasuu.gpuv), not served here: a filter
 * that lays a bitmap drawn by the subclass on a Canvas (drawCanvas) over each frame.
 */
package com.daasuu.gpuv.egl.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public abstract class GlOverlayFilter extends GlFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform lowp sampler2D sTexture;\n" +
            "uniform lowp sampler2D oTexture;\n" +
            "void main() {\n" +
            "lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
            "lowp vec4 textureColor2 = texture2D(oTexture, vTextureCoord);\n" +
            "gl_FragColor = mix(textureColor, textureColor2, textureColor2.a);\n" +
            "}\n";

    private final int[] textures = new int[1];
    private Bitmap bitmap;
    private int width = 1280;
    private int height = 720;

    public GlOverlayFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setFrameSize(final int width, final int height) {
        super.setFrameSize(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void setup() {
        super.setup();
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    protected void onDraw() {
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(Color.argb(0, 0, 0, 0));
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1, -1, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        drawCanvas(canvas);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap, 0);
        GLES20.glUniform1i(getHandle("oTexture"), 3);
    }

    protected abstract void drawCanvas(Canvas canvas);
}

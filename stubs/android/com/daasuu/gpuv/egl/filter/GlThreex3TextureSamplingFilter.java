/*
 * Stand-in for GlThreex3TextureSamplingFilter of GPUVideo-android (com.daasuu.gpuv), not served
 * here: a filter whose vertex shader hands the 3x3 neighbour coordinates to the fragment shader.
 */
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlThreex3TextureSamplingFilter extends GlFilter {

    private static final String THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "uniform highp float texelWidth;\n" +
            "uniform highp float texelHeight;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 leftTextureCoordinate;\n" +
            "varying highp vec2 rightTextureCoordinate;\n" +
            "varying highp vec2 topTextureCoordinate;\n" +
            "varying highp vec2 topLeftTextureCoordinate;\n" +
            "varying highp vec2 topRightTextureCoordinate;\n" +
            "varying highp vec2 bottomTextureCoordinate;\n" +
            "varying highp vec2 bottomLeftTextureCoordinate;\n" +
            "varying highp vec2 bottomRightTextureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "vec2 widthStep = vec2(texelWidth, 0.0);\n" +
            "vec2 heightStep = vec2(0.0, texelHeight);\n" +
            "vec2 widthHeightStep = vec2(texelWidth, texelHeight);\n" +
            "vec2 widthNegativeHeightStep = vec2(texelWidth, -texelHeight);\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "leftTextureCoordinate = textureCoordinate - widthStep;\n" +
            "rightTextureCoordinate = textureCoordinate + widthStep;\n" +
            "topTextureCoordinate = textureCoordinate - heightStep;\n" +
            "topLeftTextureCoordinate = textureCoordinate - widthHeightStep;\n" +
            "topRightTextureCoordinate = textureCoordinate + widthNegativeHeightStep;\n" +
            "bottomTextureCoordinate = textureCoordinate + heightStep;\n" +
            "bottomLeftTextureCoordinate = textureCoordinate - widthNegativeHeightStep;\n" +
            "bottomRightTextureCoordinate = textureCoordinate + widthHeightStep;\n" +
            "}\n";

    private float texelWidth;
    private float texelHeight;

    public GlThreex3TextureSamplingFilter(final String fragmentShaderSource) {
        super(THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER, fragmentShaderSource);
    }

    @Override
    public void setFrameSize(final int width, final int height) {
        texelWidth = 1f / width;
        texelHeight = 1f / height;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("texelWidth"), texelWidth);
        GLES20.glUniform1f(getHandle("texelHeight"), texelHeight);
    }
}

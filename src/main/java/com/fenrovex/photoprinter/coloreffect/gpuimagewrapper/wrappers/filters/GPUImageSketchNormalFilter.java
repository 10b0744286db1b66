/*
 * Pencil sketch on the shared sketch base. Only the red channel of the 3x3 neighbourhood is read;
 * Sobel gradients give an edge strength, and one minus that strength becomes a grey value, so flat
 * areas turn white and edges dark. The intensity uniform from the base blends that grey with the
 * source colour.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters;

/**
 * Grey pencil sketch: GPUImage's sketch (1 - edge magnitude of the red channel), mixed with the
 * source by intensity.
 */
public class GPUImageSketchNormalFilter extends GPUImageSketchFilterBase {
    /**
     * Example: on a flat area every neighbour is equal, so h = v = 0 and mag is 1 (white). A red
     * step of 1 across the rows gives h = 4 and mag = -3, which is stored as black. At intensity
     * 0.5 a flat area with red 0.4 becomes 0.4 + 0.5 * (1 - 0.4) = 0.7. Alpha is always 1.
     */
    private static final String SKETCH_NORMAL_FRAGMENT_SHADER = "precision mediump float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 leftTextureCoordinate;\n" +
            "varying vec2 rightTextureCoordinate;\n" +
            "\n" +
            "varying vec2 topTextureCoordinate;\n" +
            "varying vec2 topLeftTextureCoordinate;\n" +
            "varying vec2 topRightTextureCoordinate;\n" +
            "\n" +
            "varying vec2 bottomTextureCoordinate;\n" +
            "varying vec2 bottomLeftTextureCoordinate;\n" +
            "varying vec2 bottomRightTextureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float intensity;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "float bottomLeftIntensity = texture2D(inputImageTexture, bottomLeftTextureCoordinate).r;\n" +
            "float topRightIntensity = texture2D(inputImageTexture, topRightTextureCoordinate).r;\n" +
            "float topLeftIntensity = texture2D(inputImageTexture, topLeftTextureCoordinate).r;\n" +
            "float bottomRightIntensity = texture2D(inputImageTexture, bottomRightTextureCoordinate).r;\n" +
            "float leftIntensity = texture2D(inputImageTexture, leftTextureCoordinate).r;\n" +
            "float rightIntensity = texture2D(inputImageTexture, rightTextureCoordinate).r;\n" +
            "float bottomIntensity = texture2D(inputImageTexture, bottomTextureCoordinate).r;\n" +
            "float topIntensity = texture2D(inputImageTexture, topTextureCoordinate).r;\n" +
            "float h = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;\n" +
            "float v = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;\n" +
            "\n" +
            "float mag = 1.0 - length(vec2(h, v));\n" +
            "vec4 src = texture2D(inputImageTexture, textureCoordinate);\n" +
            "\n" +
            "gl_FragColor = vec4(mix(src.rgb, vec3(mag), intensity), 1.0);\n" +
            "}\n";

    public GPUImageSketchNormalFilter(float intensity) {
        super(SKETCH_NORMAL_FRAGMENT_SHADER, intensity);
    }
}

/*
 * Colour edge effect on the shared sketch base. The fragment shader applies the two Sobel kernels
 * to each RGB channel of the 3x3 neighbourhood and takes the gradient length per channel, so edges
 * appear in the colour of the channel that changes. The base class supplies the neighbour
 * coordinates and manages the intensity uniform.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters;

/**
 * Colour edges: the Sobel magnitude per RGB channel, mixed with the source by intensity (the
 * shader of the video side's GlSketchCrayolaFilter, on GPUImage's uniform names).
 */
public class GPUImageSketchCrayolaFilter extends GPUImageSketchFilterBase {
    /**
     * h is the vertical gradient (bottom row minus top row) and v the horizontal one (right column
     * minus left), each weighted 1, 2, 1. Example: red stepping from 0 on the top row to 1 on the
     * bottom row gives h = (4, 0, 0), so sqrt(h * h + v * v) is 4 in red, which the colour buffer
     * stores as 1. Output alpha is always 1.
     */
    private static final String SKETCH_CRAYOLA_FRAGMENT_SHADER = "precision mediump float;\n" +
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
            "vec3 bottomLeftIntensity = texture2D(inputImageTexture, bottomLeftTextureCoordinate).rgb;\n" +
            "vec3 topRightIntensity = texture2D(inputImageTexture, topRightTextureCoordinate).rgb;\n" +
            "vec3 topLeftIntensity = texture2D(inputImageTexture, topLeftTextureCoordinate).rgb;\n" +
            "vec3 bottomRightIntensity = texture2D(inputImageTexture, bottomRightTextureCoordinate).rgb;\n" +
            "vec3 leftIntensity = texture2D(inputImageTexture, leftTextureCoordinate).rgb;\n" +
            "vec3 rightIntensity = texture2D(inputImageTexture, rightTextureCoordinate).rgb;\n" +
            "vec3 bottomIntensity = texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n" +
            "vec3 topIntensity = texture2D(inputImageTexture, topTextureCoordinate).rgb;\n" +
            "vec3 h = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;\n" +
            "vec3 v = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;\n" +
            "\n" +
            "vec4 src = texture2D(inputImageTexture, textureCoordinate);\n" +
            "\n" +
            "gl_FragColor = vec4(mix(src.rgb, sqrt(h * h + v * v), intensity), 1.0);\n" +
            "}\n";

    public GPUImageSketchCrayolaFilter(float intensity) {
        super(SKETCH_CRAYOLA_FRAGMENT_SHADER, intensity);
    }
}

/*
 * Inverts colours with a strength uniform. The value given to the constructor is held until the GL
 * program exists, then pushed to the shader once initialisation finishes. Later setIntensity calls
 * update both the field and the uniform.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * GPUImage's colour invert with a strength: intensity 0 gives the source, 1 the full inversion.
 */
public class GPUImageColorInvertFilterCustom extends GPUImageFilter {
    /**
     * Example: a channel of 0.2 at intensity 0.5 becomes 0.2 + 0.5 * (0.8 - 0.2) = 0.5. Alpha is
     * copied unchanged.
     */
    private static final String COLOR_INVERT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float intensity;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "\n" +
            "    gl_FragColor = vec4(mix(textureColor.rgb, 1.0 - textureColor.rgb, intensity), textureColor.w);\n" +
            "}";

    private float mIntensity;
    /**
     * Looked up per program in onInit; before that it holds the int default of 0.
     */
    private int mIntensityLocation;

    public GPUImageColorInvertFilterCustom(float intensity) {
        super(NO_FILTER_VERTEX_SHADER, COLOR_INVERT_FRAGMENT_SHADER);
        mIntensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        mIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Reapplies the stored value, because the uniform location exists only after onInit.
        setIntensity(mIntensity);
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
        setFloat(mIntensityLocation, intensity);
    }

    /**
     * The intensity as a slider position 0..100.
     */
    public int getIntensity() {
        return Math.round(mIntensity * 100);
    }
}

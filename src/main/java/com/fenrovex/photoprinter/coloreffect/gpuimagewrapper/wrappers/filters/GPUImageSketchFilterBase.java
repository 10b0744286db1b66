/*
 * Shared base for the sketch filters. The subclass supplies the fragment shader; this class stores
 * an intensity and finds the "intensity" uniform once the program is linked. It then pushes the
 * stored value when initialisation completes, so a value set before the GL context exists is not
 * lost.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;

/**
 * Sobel sketch over GPUImage's 3x3 sampling. The shader mixes the source with the sketch by the
 * uniform "intensity": 0 gives the source, 1 only the sketch.
 */
public abstract class GPUImageSketchFilterBase extends GPUImage3x3TextureSamplingFilter {
    private float mIntensity;
    private int mIntensityLocation;

    public GPUImageSketchFilterBase(String fragmentShader, float intensity) {
        super(fragmentShader);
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

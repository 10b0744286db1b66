/*
 * Keeps the last intensity beside the library's mix value so it can be read back as a slider
 * position.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters;

import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;

/**
 * Blends a second image (setBitmap) over the input with a shader from BlendShaderHelper. The
 * intensity 0..1 is the shader's mixturePercent: 0 shows the input, 1 the full blend.
 */
public class GPUImageBlendFilter extends GPUImageMixBlendFilter {
    private float mIntensity = 0.5f;

    public GPUImageBlendFilter(String fragmentShader) {
        // The starting mix of 0.5 matches the initial value of mIntensity.
        super(fragmentShader, 0.5f);
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
        setMix(intensity);
    }

    /**
     * The intensity as a slider position 0..100.
     */
    public int getIntensity() {
        // Example: 0.286 gives 29 rather than the 28 that truncation would give.
        return Math.round(mIntensity * 100);
    }
}

/*
 * Contract that lets the effect UI drive any colour filter through integer slider positions
 * without knowing the filter's class. isGPUImageRGBFilter marks the case where adjustGreen and
 * adjustBlue also matter.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * One colour effect: the GPUImage filter to render and the slider that drives it.
 */
public interface ColorFilterSupporter {
    GPUImageFilter getGpuImageFilter();

    int getDefaultValueFilter();

    boolean isGPUImageRGBFilter();

    boolean canAdjust();

    /**
     * Slider position 0..100; for an RGB filter this is the red channel.
     */
    void adjust(int percentage);

    void adjustGreen(int percentage);

    void adjustBlue(int percentage);
}

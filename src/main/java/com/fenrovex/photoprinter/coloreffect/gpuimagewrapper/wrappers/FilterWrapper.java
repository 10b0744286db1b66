/*
 * Adapts an Adjuster to ColorFilterSupporter by delegation. It holds one adjuster for life and
 * forwards every call to it, so the filter returned is whatever the adjuster reports at that
 * moment.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.RGBAdjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * {@link ColorFilterSupporter} over an {@link Adjuster}. Green and blue only reach an
 * {@link RGBAdjuster}; for any other adjuster they do nothing.
 */
public class FilterWrapper implements ColorFilterSupporter {
    private final Adjuster mAdjuster;

    public FilterWrapper(Adjuster adjuster) {
        mAdjuster = adjuster;
    }

    @Override
    public GPUImageFilter getGpuImageFilter() {
        return mAdjuster.getFilter();
    }

    @Override
    public int getDefaultValueFilter() {
        return mAdjuster.getDefaultValue();
    }

    @Override
    public boolean isGPUImageRGBFilter() {
        // This checks the filter's class, not the adjuster's. It can therefore be true while
        // adjustGreen and adjustBlue do nothing, when the adjuster is not an RGBAdjuster.
        return mAdjuster.getFilter() instanceof GPUImageRGBFilter;
    }

    @Override
    public boolean canAdjust() {
        return mAdjuster.canAdjust();
    }

    @Override
    public void adjust(int percentage) {
        mAdjuster.adjust(percentage);
    }

    @Override
    public void adjustGreen(int percentage) {
        // The instanceof guard keeps the cast from throwing for other adjusters.
        if (mAdjuster instanceof RGBAdjuster) {
            ((RGBAdjuster) mAdjuster).adjustGreen(percentage);
        }
    }

    @Override
    public void adjustBlue(int percentage) {
        if (mAdjuster instanceof RGBAdjuster) {
            ((RGBAdjuster) mAdjuster).adjustBlue(percentage);
        }
    }
}

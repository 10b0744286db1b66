/*
 * Maps a 0–100 percentage onto contrast in two linear halves, so the middle of the slider lands on
 * 1.0.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ContrastAdjuster extends Adjuster{
    /**
     * Split point between the 0.5–1.0 half and the 1.0–2.5 half.
     */
    private static final int DEFAULT_PERCENT = 50; //for normal, the contrast is 50%.
    public ContrastAdjuster(GPUImageFilter filter) {
        super(filter);
    }

    @Override
    public void adjust(int percentage) {
        if(canAdjust()){
            GPUImageFilter f = getFilter();
            // Both halves double the percentage so each covers 0–100. For example 25 gives
            // range(50, .5, 1) = 0.75, 50 gives 1.0, and 75 gives range(50, 1, 2.5) = 1.75.
            if (f instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) f).setContrast(percentage <= DEFAULT_PERCENT
                        ? range(percentage * 2, .5f, 1.f)
                        : range((percentage - DEFAULT_PERCENT) * 2, 1.f, 2.5f));
            }
        }

    }

    @Override
    public boolean canAdjust() {
        return true;
    }

}

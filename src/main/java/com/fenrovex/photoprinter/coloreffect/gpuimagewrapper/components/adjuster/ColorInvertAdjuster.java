/*
 * Maps a 0–100 percentage onto the intensity of the custom colour-invert filter, from 0.0 to 1.0.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageColorInvertFilterCustom;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ColorInvertAdjuster extends Adjuster{

    public ColorInvertAdjuster(GPUImageFilter filter) {
        super(filter);
    }

    @Override
    public void adjust(int percentage) {
        if (canAdjust()){
            GPUImageFilter filter = getFilter();
            // Only GPUImageColorInvertFilterCustom is changed; any other filter is ignored. For
            // example 75 sets 0.75.
            if (filter instanceof GPUImageColorInvertFilterCustom){
                ((GPUImageColorInvertFilterCustom)filter).setIntensity(range(percentage, 0.0f, 1.0f));
            }
        }
    }

    @Override
    public boolean canAdjust() {
        return true;
    }
}

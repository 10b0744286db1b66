/*
 * Maps a 0–100 percentage linearly onto saturation from 0.0 to 2.0.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

public class SaturationAdjuster extends Adjuster{
    public SaturationAdjuster(GPUImageFilter filter){
        super(filter);
    }

    @Override
    public void adjust(int percentage) {
        if(canAdjust()) {
            GPUImageFilter f = getFilter();
            // For example 50 gives 1.0 and 0 gives 0.0. Other filter types are ignored.
            if (f instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) f).setSaturation(range(percentage, 0.0f, 2.0f));
            }
        }
    }

    @Override
    public boolean canAdjust() {
        return true;
    }

}

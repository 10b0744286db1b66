/*
 * Maps a 0–100 percentage onto brightness from -0.3 to 0.3.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class BrightnessAdjuster extends Adjuster{
    public BrightnessAdjuster(GPUImageFilter filter) {
        super(filter);
    }

    @Override
    public void adjust(int percentage) {
        if (canAdjust()) {
            GPUImageFilter filter = getFilter();
            // For example 0 gives -0.3, 50 gives 0.0 and 100 gives 0.3. Other filter types are
            // left untouched.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -.3f, .3f));
            }
        }
    }

    @Override
    public boolean canAdjust() {
        return true;
    }
}

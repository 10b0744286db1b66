/*
 * Maps a 0–100 percentage linearly onto a hue of 0 to 360.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;

public class HueAdjuster extends Adjuster {
    public HueAdjuster(GPUImageFilter filter) {
        super(filter);
    }

    @Override
    public void adjust(int percentage) {
        if (canAdjust()) {
            GPUImageFilter f = getFilter();
            // For example 25 sets a hue of 90 and 100 sets 360. Non-hue filters are ignored.
            if (f instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) f).setHue(range(percentage, 0.0f, 360.0f));
            }
        }
    }

    @Override
    public boolean canAdjust() {
        return true;
    }

}

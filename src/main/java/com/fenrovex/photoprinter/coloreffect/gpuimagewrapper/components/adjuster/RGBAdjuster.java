/*
 * Maps 0–100 percentages onto the RGB filter's channel multipliers, each from 0.0 to 2.0, so 50
 * gives 1.0.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

public class RGBAdjuster extends Adjuster{
    public  RGBAdjuster(GPUImageFilter filter){
        super(filter);
    }

    @Override
    public void adjust(int percentage) {
        if(canAdjust()){
            GPUImageFilter filter = getFilter();
            // The inherited adjust changes only the red channel; green and blue each have their
            // own method below.
            if (filter instanceof GPUImageRGBFilter){
                ((GPUImageRGBFilter) filter).setRed(range(percentage, 0.0f, 2.0f));
            }
        }
    }

    /**
     * Same mapping applied to green. For example 25 sets 0.5; it does nothing unless the filter is
     * a GPUImageRGBFilter.
     */
    public void adjustGreen(int percentage){
        if(canAdjust()){
            GPUImageFilter filter = getFilter();
            if (filter instanceof GPUImageRGBFilter){
                ((GPUImageRGBFilter) filter).setGreen(range(percentage, 0.0f, 2.0f));
            }
        }
    }

    /**
     * Same mapping applied to blue. For example 100 sets 2.0.
     */
    public void adjustBlue(int percentage){
        if(canAdjust()){
            GPUImageFilter filter = getFilter();
            if (filter instanceof GPUImageRGBFilter){
                ((GPUImageRGBFilter) filter).setBlue(range(percentage, 0.0f, 2.0f));
            }
        }
    }

    @Override
    public boolean canAdjust() {
        return true;
    }
}

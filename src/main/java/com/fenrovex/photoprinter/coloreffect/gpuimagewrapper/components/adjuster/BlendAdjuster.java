/*
 * Maps a 0–100 percentage linearly onto blend intensity 0.0–1.0.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageBlendFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class BlendAdjuster extends Adjuster{
    public  BlendAdjuster(GPUImageFilter filter){
        super(filter);
    }

    @Override
    public void adjust(int percentage){
        if ( canAdjust()){
            GPUImageFilter filter = getFilter();
            // Any filter other than GPUImageBlendFilter is ignored silently. For example 40 sets
            // an intensity of 0.4.
            if(filter instanceof GPUImageBlendFilter){
                ((GPUImageBlendFilter)filter).setIntensity(range(percentage, 0.0f, 1.0f));
            }

        }
    }

    @Override
    public boolean canAdjust() {
        return true;
    }
}

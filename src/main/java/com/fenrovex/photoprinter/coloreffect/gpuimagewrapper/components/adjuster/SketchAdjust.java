/*
 * Maps a 0–100 percentage onto the intensity of any GPUImageSketchFilterBase, from 0.0 to 1.0.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageSketchFilterBase;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class SketchAdjust extends Adjuster {
    public  SketchAdjust(GPUImageFilter filter){
        super(filter);
    }

    @Override
    public void adjust(int percentage){
        if(canAdjust()){
            GPUImageFilter filter = getFilter();
            // Covers every subclass of the sketch base. For example 60 sets 0.6.
            if(filter instanceof GPUImageSketchFilterBase){
                ((GPUImageSketchFilterBase)filter).setIntensity(range(percentage, 0.0f, 1.0f));
            }
        }
    }

    @Override
    public boolean canAdjust(){
        return true;
    }
}

/*
 * Adjuster for a filter group: adjust does nothing and canAdjust reports false.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GroupAdjuster extends Adjuster{
    public GroupAdjuster(GPUImageFilter filter) {
        super(filter);
    }

    @Override
    public void adjust(int percentage) {

    }

    @Override
    public boolean canAdjust() {
        return false;
    }
}

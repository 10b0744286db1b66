/*
 * Walks its member filters and frees the extra bitmap of each two-input filter. It recurses into
 * nested groups of this same class, so a whole tree is cleared in one call.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * GPUImage's filter group, which can also free the second-input bitmaps of its members.
 */
public class GPUImageFilterGroupWrapper extends GPUImageFilterGroup {

    public GPUImageFilterGroupWrapper(List<GPUImageFilter> filters) {
        super(filters);
    }

    public void recycleBitmap() {
        for (GPUImageFilter filter : getFilters()) {
            // Members that are plain GPUImageFilterGroup instances are not descended into, so
            // two-input filters inside them keep their bitmaps.
            if (filter instanceof GPUImageTwoInputFilter) {
                ((GPUImageTwoInputFilter) filter).recycleBitmap();
            } else if (filter instanceof GPUImageFilterGroupWrapper) {
                ((GPUImageFilterGroupWrapper) filter).recycleBitmap();
            }
        }
    }
}

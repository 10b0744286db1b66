/*
 * Combines the GPUImage filters of several supporters, in list order, into one filter group
 * wrapped in a FilterWrapper with a GroupAdjuster. Only the string-based createFilterSupporter
 * does any work. The blend variant returns null, the parameter count is 0 and validation always
 * fails, so FilterFactoryManager never builds groups through its token path. The camera flag
 * selects the library GPUImageFilterGroup instead of GPUImageFilterGroupWrapper.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories;

import android.graphics.Bitmap;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.GroupAdjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust.AdjustFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.blend.BlendFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.GPUImageFilterGroupWrapper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class GroupFilterFactory implements AdjustFilterFactory, BlendFilterFactory {
    /**
     * Supporters whose GPU filters are collected each time createFilterSupporter runs; the list is
     * stored as given.
     */
    private List<ColorFilterSupporter> mFilters;
    /**
     * False unless set by the two-argument constructor.
     */
    private boolean mIsCamera = false;
    public GroupFilterFactory(List<ColorFilterSupporter> filters){
        // Rejects a null list so createFilterSupporter can iterate without a check; an empty list
        // still produces an empty group.
        if(filters == null){
            throw new IllegalArgumentException("filters must be not NULL");
        }
        mFilters = filters;
    }

    public GroupFilterFactory(List<ColorFilterSupporter> filters, boolean isCamera){
        this(filters);
        mIsCamera = isCamera;
    }

    @Override
    public ColorFilterSupporter createFilterSupporter(String paramStr){
        GroupAdjuster adjuster;
        List<GPUImageFilter> gpuImageFilters = new ArrayList<GPUImageFilter>();
        for (ColorFilterSupporter filter : mFilters) {
            gpuImageFilters.add(filter.getGpuImageFilter());
        }
        if(mIsCamera){
            adjuster =  new GroupAdjuster(new GPUImageFilterGroup(gpuImageFilters));
        }else{
            adjuster = new GroupAdjuster(new GPUImageFilterGroupWrapper(gpuImageFilters));
        }

        return  new FilterWrapper(adjuster);
    }

    /**
     * Builds directly from raw filters and always uses GPUImageFilterGroupWrapper, whatever the
     * camera setting.
     */
    public static ColorFilterSupporter createGroupFilter(List<GPUImageFilter> gpuImageFilters) {
        GroupAdjuster adjuster = new GroupAdjuster(new GPUImageFilterGroupWrapper(gpuImageFilters));
        return new FilterWrapper(adjuster);
    }

    /**
     * Present only to satisfy BlendFilterFactory and always returns null.
     */
    @Override
    public ColorFilterSupporter createFilterSupporter(Bitmap bitmap, String shader, String strength){
        return null;
    }

    /**
     * Returns 0 and validation returns false, so any token array is rejected by the manager.
     */
    @Override
    public int getParamNumber() {
        return 0;
    }

    @Override
    public boolean isValidAdjustConfig(String[] config) {
        return false;
    }
}

/*
 * Base for the adjusters, each of which owns one GPUImage filter and turns a 0–100 slider
 * percentage into a value for that filter. Subclasses implement adjust by calling the range
 * helpers and writing the result into the filter, and they report through canAdjust whether adjust
 * does anything. getCurrentValueFilter picks a branch by the filter's runtime type and returns an
 * int progress. A per-instance default percentage is copied from DefaultFilterFactory when the
 * adjuster is created.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.CommonUtils;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageBlendFilter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageColorInvertFilterCustom;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageSketchFilterBase;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

public abstract class Adjuster {
    /**
     * Set once in the constructor and never null, so getFilter always returns the filter this
     * adjuster was built with.
     */
    private final GPUImageFilter mFilter;
    /**
     * Reads the static, non-final DefaultFilterFactory.FILTER_DEFAULT_VALUE when the instance is
     * created, so changing that static later affects only adjusters built afterwards.
     */
    private int mDefaultValue = DefaultFilterFactory.FILTER_DEFAULT_VALUE;

    public Adjuster(GPUImageFilter filter){
        if(filter == null){
            throw  new IllegalArgumentException("filter must be not NULL");
        }
        mFilter = filter;
    }

    /**
     * Nothing here clamps the percentage; each subclass passes it straight into range, so values
     * outside 0–100 extrapolate past the bounds.
     */
    public abstract void adjust(int percentage);

    public GPUImageFilter getFilter(){
        return mFilter;
    }

    /**
     * The first matching instanceof branch wins, so order matters for a filter that is more than
     * one of these types. The three wrapper filters report their own intensity. The library
     * filters pass fixed default, minimum and maximum constants to CommonUtils.getCurrentProgress
     * rather than reading the filter.
     */
    public int getCurrentValueFilter() {
        if (mFilter instanceof GPUImageBlendFilter) {
            return ((GPUImageBlendFilter) mFilter).getIntensity();

        } else if (mFilter instanceof GPUImageSketchFilterBase) {
            return ((GPUImageSketchFilterBase) mFilter).getIntensity();

        } else if (mFilter instanceof GPUImageColorInvertFilterCustom) {
            return ((GPUImageColorInvertFilterCustom) mFilter).getIntensity();

        } else if (mFilter instanceof GPUImageBrightnessFilter) {
            // brightness
            // default 0
            // range -0.3 < 0.3
            float brightnessDefault = 0f;
            float valueMin = -0.3f;
            float valueMax = 0.3f;
            return CommonUtils.getCurrentProgress(brightnessDefault, valueMin, valueMax);

        } else if (mFilter instanceof GPUImageContrastFilter) {
            // contrast
            // default 1
            // range 0.5 < 2.5
            float contractDefault = 1f;
            float valueMin = 0.5f;
            float valueMax = 2.5f;
            return CommonUtils.getCurrentProgress(contractDefault, valueMin, valueMax);

        } else if (mFilter instanceof GPUImageSaturationFilter) {
            // saturation
            // default 1
            // range 0.0 < 2.0
            float saturationDefault = 1f;
            float saturationMin = 0f;
            float saturationMax = 2f;
            return CommonUtils.getCurrentProgress(saturationDefault, saturationMin, saturationMax);

        } else if (mFilter instanceof GPUImageHueFilter) {
            // hue
            // default 0
            // range 0 < 360
            float hueDefault = 0f;
            float hueMin = 0f;
            float hueMax = 360f;
            return CommonUtils.getCurrentProgress(hueDefault, hueMin, hueMax);

        } else if (mFilter instanceof GPUImageRGBFilter) {
            // RGB
            // default 1
            // range 0 < 2
            float rgbDefault = 1f;
            float rgbMin = 0f;
            float rgbMax = 2f;
            return CommonUtils.getCurrentProgress(rgbDefault, rgbMin, rgbMax);
        }
        // Reached for any filter type not listed above, including groups and the empty
        // pass-through filter.
        return 0;
    }

    public int getDefaultValue() {
        return mDefaultValue;
    }

    /**
     * Only stores the number; the filter is not changed until adjust is called.
     */
    public void setDefaultValue(int defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    public abstract boolean canAdjust();

    /**
     * Multiplies before dividing so integer truncation happens once. For example 33 over 0..10
     * gives 330 / 100 = 3.
     */
    protected int range(int percentage, int start, int end) {
        return (end - start) * percentage / 100 + start;
    }

    /**
     * Linear map from percentage to start..end. For example 25 over -0.3..0.3 gives 0.6 * 25 / 100
     * - 0.3 = -0.15.
     */
    protected float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }
}

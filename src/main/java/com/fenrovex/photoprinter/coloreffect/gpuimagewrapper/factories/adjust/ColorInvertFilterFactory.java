/*
 * Builds a color invert filter wrapper straight from the text given to createFilterSupporter. That
 * text is truncated to an integer percentage, passed through FilterParsingHelper.range with the 0
 * to 1 bounds, and wrapped in a ColorInvertAdjuster and a FilterWrapper. No filter value is kept
 * between calls, and every configuration is accepted.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.ColorInvertAdjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.FilterParsingHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageColorInvertFilterCustom;

/**
 * {@link AdjustFilterFactory} used to create {@link FilterWrapper}
 * for a GPUImageColorInvertFilter.
 */
public class ColorInvertFilterFactory extends DefaultFilterFactory implements AdjustFilterFactory {
    private static final String TAG = "ColorInvertFilterFactory";
    private static final int NUMBER_PARAM_COLOR_INVERT_FILTER = 1;

    @Override
    public ColorFilterSupporter createFilterSupporter(String text) {
        // wrap the intensity value to the match the range of the filter
        int intensity = (int) Float.parseFloat(text);
        // Parsing happens in this method with no catch, so a non-numeric text throws
        // NumberFormatException to the caller.
        GPUImageColorInvertFilterCustom f =
                new GPUImageColorInvertFilterCustom(FilterParsingHelper.range(intensity, 0.0f, +1.0f));
        // The truncated percentage, for example 40 for "40.7", becomes the adjuster's default
        // value.
        mDefaultValue = intensity;
        Adjuster adjuster = new ColorInvertAdjuster(f);
        adjuster.setDefaultValue(mDefaultValue);
        return new FilterWrapper(adjuster);
    }

    @Override
    public boolean isValidAdjustConfig(String[] value) {
        // Always returns true, so bad input only shows up when createFilterSupporter parses it.
        return true;
    }

    @Override
    public int getParamNumber() {
        return NUMBER_PARAM_COLOR_INVERT_FILTER;
    }

}

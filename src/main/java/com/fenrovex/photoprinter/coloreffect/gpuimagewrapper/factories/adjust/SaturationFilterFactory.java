/*
 * Builds a saturation filter wrapper in two steps. isValidAdjustConfig parses the first text
 * entry, truncates it to an integer percentage, passes it through FilterParsingHelper.range with
 * the 0 to 2 bounds, and stores the result. createFilterSupporter then builds a
 * GPUImageSaturationFilter from that stored value, with the percentage as the SaturationAdjuster's
 * default. The calls must come in that order, because the text given to createFilterSupporter is
 * not read.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.SaturationAdjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.FilterParsingHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Logger;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;

import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * {@link AdjustFilterFactory} used to create {@link FilterWrapper}
 * for a Saturation Filter.
 */
public class SaturationFilterFactory extends DefaultFilterFactory implements AdjustFilterFactory {
    private static final String TAG = "SaturationFilterFactory";
    private static final int NUMBER_PARAM_SATURATION_FILTER = 1;

    /**
     * Set by isValidAdjustConfig even when its bounds check fails; it is 0.0f until the first
     * call.
     */
    private float mSaturationConfig;

    @Override
    public ColorFilterSupporter createFilterSupporter(String text) {
        GPUImageSaturationFilter f = new GPUImageSaturationFilter(mSaturationConfig);
        Adjuster adjuster = new SaturationAdjuster(f);
        adjuster.setDefaultValue(mDefaultValue);
        return new FilterWrapper(adjuster);
    }

    @Override
    public boolean isValidAdjustConfig(String[] text) {
        try {
            Logger.d(TAG, "percentage: " + text[0]);
            // Truncation toward zero turns "99.9" into 99; a missing text[0] throws an index
            // exception at the log line above, which the NumberFormatException catch does not
            // cover.
            int percentage = (int) Float.parseFloat(text[0]);
            // wrap the intensity value to the match the range of the filter
            mSaturationConfig = FilterParsingHelper.range(percentage, 0.0f, 2.0f);
            if (mSaturationConfig >= 0.0f && mSaturationConfig <= 2.0f) {
                mDefaultValue = percentage;
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            Logger.e(TAG, "NumberFormatException: " + e.getMessage());
            return false;
        }
    }

    @Override
    public int getParamNumber() {
        return NUMBER_PARAM_SATURATION_FILTER;
    }

}

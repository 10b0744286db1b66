/*
 * Builds a contrast filter wrapper in two steps. isValidAdjustConfig turns the first text entry
 * into an integer percentage, maps it through one of two FilterParsingHelper.range bands, and
 * stores the result. createFilterSupporter later builds a GPUImageContrastFilter from that stored
 * value and ignores its own argument. The percentage becomes the adjuster's default only when the
 * mapped value lies between 0.5 and 2.5.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.ContrastAdjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.FilterParsingHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Logger;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

/**
 * {@link AdjustFilterFactory} used to create {@link FilterWrapper}
 * for a Contrast Filter.
 */
public class ContrastFilterFactory extends DefaultFilterFactory implements AdjustFilterFactory {
    private static final String TAG = "ContrastFilterFactory";
    private static final int NUMBER_PARAM_CONTRAST_FILTER = 1;

    private float mContrastConfig;

    @Override
    public ColorFilterSupporter createFilterSupporter(String input) {
        GPUImageContrastFilter f = new GPUImageContrastFilter(mContrastConfig);
        Adjuster adjuster = new ContrastAdjuster(f);
        adjuster.setDefaultValue(mDefaultValue);
        return new FilterWrapper(adjuster);
    }

    @Override
    public boolean isValidAdjustConfig(String[] text) {
        try {
            Logger.d(TAG, "percentage: " + text[0]);
            int percentage = (int) Float.parseFloat(text[0]);
            // wrap the intensity value to the match the range of the filter
            float value;
            // Percentages up to 50 use the 0.5 to 1.0 band and higher ones use the 1.0 to 2.5
            // band, each with the input doubled: 30 calls range(60, 0.5f, 1.0f), and 80 calls
            // range(60, 1.0f, 2.5f).
            if (percentage <= 50) {
                value = FilterParsingHelper.range(2 * percentage, 0.5f, 1.0f);
            } else {
                value = FilterParsingHelper.range(2 * (percentage - 50), 1.0f, 2.5f);
            }
            // The mapped value is stored even when the check below fails, while mDefaultValue
            // keeps its previous value in that case.
            mContrastConfig = value;
            if (mContrastConfig >= 0.5f && mContrastConfig <= 2.5f) {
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
        return NUMBER_PARAM_CONTRAST_FILTER;
    }

}

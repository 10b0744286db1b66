/*
 * Builds a brightness filter wrapper in two steps. isValidAdjustConfig parses the first text entry
 * as a percentage, passes it through FilterParsingHelper.range with the -0.3 to 0.3 bounds, and
 * stores both the result and the percentage. createFilterSupporter then builds a
 * GPUImageBrightnessFilter from those stored values and wraps it in a BrightnessAdjuster and a
 * FilterWrapper. Validation must come first, because the parsed values travel between the two
 * calls as instance state.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.BrightnessAdjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.FilterParsingHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Logger;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;

/**
 * {@link AdjustFilterFactory} used to create {@link FilterWrapper}
 * for a Brightness Filter.
 */
public class BrightnessFilterFactory extends DefaultFilterFactory implements AdjustFilterFactory {
    private static final String TAG = "BrightnessFilterFactory";
    private static final int NUMBER_PARAM_BRIGHTNESS_FILTER = 1;

    private float mBrightnessConfig;

    @Override
    public ColorFilterSupporter createFilterSupporter(String input) {
        // Reads only what the last isValidAdjustConfig call stored, and the input argument is
        // unused; with no earlier call the brightness is the field default 0.0f.
        GPUImageBrightnessFilter f = new GPUImageBrightnessFilter(mBrightnessConfig);
        Adjuster adjuster = new BrightnessAdjuster(f);
        adjuster.setDefaultValue(mDefaultValue);
        return new FilterWrapper(adjuster);
    }

    @Override
    public boolean isValidAdjustConfig(String[] text) {
        try {
            Logger.d(TAG, "percentage: " + text[0]);
            // The cast truncates toward zero, so "12.9" gives 12 and "-5.5" gives -5.
            int percentage = (int) Float.parseFloat(text[0]);
            float value = FilterParsingHelper.range(percentage, -0.3f, +0.3f);
            mBrightnessConfig = value;
            // Both fields are stored before the bounds check, so a rejected value still replaces
            // the earlier configuration.
            mDefaultValue = percentage;
            return mBrightnessConfig >= -0.3f && mBrightnessConfig <= +0.3f;
        } catch (NumberFormatException e) {
            Logger.e(TAG, "NumberFormatException: " + e.getMessage());
            return false;
        }
    }

    @Override
    public int getParamNumber() {
        return NUMBER_PARAM_BRIGHTNESS_FILTER;
    }
}

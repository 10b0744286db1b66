/*
 * Builds a hue filter wrapper in two steps. isValidAdjustConfig parses the first text entry,
 * truncates it to an integer, passes it through FilterParsingHelper.range with the 0 to 360
 * bounds, and stores the result in mHueConfig. createFilterSupporter then builds a
 * GPUImageHueFilter from that field and wraps it in a HueAdjuster and a FilterWrapper. Validation
 * must come first, since the text passed to createFilterSupporter is never read.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.HueAdjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.FilterParsingHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Logger;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;

import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;

/**
 * {@link AdjustFilterFactory} used to create {@link FilterWrapper}
 * for a Hue Filter.
 */
public class HueFilterFactory extends DefaultFilterFactory implements AdjustFilterFactory {
    private static final String TAG = "HueFilterFactory";
    private static final int NUMBER_PARAM_HUE_FILTER = 1;

    private float mHueConfig;

    @Override
    public ColorFilterSupporter createFilterSupporter(String text) {
        // Without an earlier isValidAdjustConfig call, mHueConfig is the field default 0.0f.
        GPUImageHueFilter f = new GPUImageHueFilter(mHueConfig);
        Adjuster adjuster = new HueAdjuster(f);
        adjuster.setDefaultValue(mDefaultValue);
        return new FilterWrapper(adjuster);
    }

    @Override
    public boolean isValidAdjustConfig(String[] text) {
        try {
            Logger.d(TAG, "percentage: " + text[0]);
            int percentage = (int) Float.parseFloat(text[0]);
            // wrap the intensity value to the match the range of the filter
            mHueConfig = FilterParsingHelper.range(percentage, 0.0f, 360.0f);
            // The percentage becomes the adjuster's default only after this check passes, but
            // mHueConfig has already been overwritten either way.
            if (mHueConfig >= 0.0f && mHueConfig <= 360.0f) {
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
        return NUMBER_PARAM_HUE_FILTER;
    }

}

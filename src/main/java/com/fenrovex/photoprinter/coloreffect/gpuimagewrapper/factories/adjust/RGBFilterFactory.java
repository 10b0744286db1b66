/*
 * Builds an RGB filter wrapper from three channel percentages held between calls.
 * isValidAdjustConfig keeps the given array and checks each entry by parsing it and passing it
 * through FilterParsingHelper.range with the 0 to 2 bounds. createFilterSupporter then reparses
 * entries 0, 1 and 2 of that stored array and sets red, green and blue on a GPUImageRGBFilter.
 * Unlike the single-value factories, it does not extend DefaultFilterFactory and sets no default
 * value on its adjuster.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.RGBAdjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.FilterParsingHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Logger;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;

import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * {@link AdjustFilterFactory} used to create {@link FilterWrapper}
 * for an RGB Filter.
 */
public class RGBFilterFactory implements AdjustFilterFactory {

    private static final String TAG = "RGBFilterFactory";
    private static final int NUMBER_PARAM_RGB_FILTER = 3;
    private static final int RED_INDEX = 0;
    private static final int GREEN_INDEX = 1;
    private static final int BLUE_INDEX = 2;
    /**
     * Holds the array last passed to isValidAdjustConfig, even if validation then failed; it is
     * null until that first call.
     */
    private String[] mConfigs;

    @Override
    public ColorFilterSupporter createFilterSupporter(String text) {
        // Needs mConfigs to hold at least three parsable entries and ignores the input text; each
        // channel string is parsed again, so "150.9" becomes 150 before range.
        GPUImageRGBFilter f = new GPUImageRGBFilter();
        // wrap the intensity value to the match the range of the filter
        int percentRed = (int) Float.parseFloat(mConfigs[RED_INDEX]);
        int percentGreen = (int) Float.parseFloat(mConfigs[GREEN_INDEX]);
        int percentBlue = (int) Float.parseFloat(mConfigs[BLUE_INDEX]);
        f.setRed(FilterParsingHelper.range(percentRed, 0.0f, 2.0f));
        f.setGreen(FilterParsingHelper.range(percentGreen, 0.0f, 2.0f));
        f.setBlue(FilterParsingHelper.range(percentBlue, 0.0f, 2.0f));
        return new FilterWrapper(new RGBAdjuster(f));
    }

    @Override
    public boolean isValidAdjustConfig(String[] input) {
        try {
            Logger.d(TAG, "configs: " + input);
            mConfigs = input;
            // Every entry is checked regardless of array length, and the first out-of-bounds entry
            // returns false.
            for (String text : input) {
                // wrap the intensity value to the match the range of the filter
                int px1 = (int) Float.parseFloat(text);
                float px2 = FilterParsingHelper.range(px1, 0.0f, 2.0f);
                if(px2< 0.0f || px2 > 2.0f) {
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            Logger.e(TAG, "NumberFormatException: " + e.getMessage());
            return false;
        }
    }

    @Override
    public int getParamNumber() {
        return NUMBER_PARAM_RGB_FILTER;
    }
}

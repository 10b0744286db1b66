/*
 * Shared contract for the filter factories, together with the enum of filter types used as keys by
 * FilterFactoryManager.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories;

public interface BaseFilterFactory {
    public enum FilterType{
        CONTRAST,
        BRIGHTNESS,
        HUE,
        SATURATION,
        RGB,
        SKETCH_NORMAL,
        SKETCH_CRAYOLA,
        BLEND,
        COLOR_INVERT
    }

    /**
     * FilterFactoryManager requires exactly this many space-separated tokens before it asks for
     * validation.
     */
    int getParamNumber();

    /**
     * Called with the already split tokens; false makes the manager return the empty filter.
     */
    boolean isValidAdjustConfig(String[] config);
}

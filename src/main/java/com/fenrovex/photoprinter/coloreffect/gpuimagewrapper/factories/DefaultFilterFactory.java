/*
 * Holds the default slider percentage, 50, which each Adjuster copies when it is created.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories;

public class DefaultFilterFactory {
    /**
     * Static and not final, so a change here affects only adjusters constructed afterwards.
     */
    public static int FILTER_DEFAULT_VALUE = 50;
    protected int mDefaultValue;
}

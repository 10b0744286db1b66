/*
 * Builds a normal sketch filter supporter from one adjusted-value string. The string is read as a
 * percentage, scaled into the intensity range for the filter's constructor, and kept unscaled as
 * the adjuster's default. The adjuster is then wrapped in a FilterWrapper, and every adjust config
 * is accepted.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.style;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.SketchAdjust;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust.AdjustFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Constants;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.FilterParsingHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageSketchNormalFilter;

public class SketchNormalFilterFactory extends DefaultFilterFactory implements
		AdjustFilterFactory {
	/**
	 * A single parameter, reported by getParamNumber.
	 */
	private static final int SKETCH_PARAM = 1;

	@Override
	public boolean isValidAdjustConfig(String[] adjustStringArray) {
		return true;
	}

	@Override
	public ColorFilterSupporter createFilterSupporter(final String adjustedValue) {
		// Truncates the parsed float, so "75.9" gives 75; a non-numeric string throws
		// NumberFormatException, and the inherited field is replaced each call.
		mDefaultValue = (int) Float.parseFloat(adjustedValue);
		// Scales the percentage into 0 to 1, so 75 gives 0.75.
		float intensity = FilterParsingHelper.range(mDefaultValue,
				Constants.MIN_INTENSITY, Constants.MAX_INTENSITY);
		final GPUImageSketchNormalFilter gpuImageSketchNormalFilter = new GPUImageSketchNormalFilter(
				intensity);
		Adjuster adjuster = new SketchAdjust(gpuImageSketchNormalFilter);
		// The default stays the raw percentage rather than the intensity passed to the filter.
		adjuster.setDefaultValue(mDefaultValue);

		return new FilterWrapper(adjuster);
	}

	@Override
	public int getParamNumber() {

		return SKETCH_PARAM;
	}
}

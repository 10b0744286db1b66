/*
 * Builds a crayola-style sketch filter supporter from one adjusted-value string. The value, read
 * as a percentage, is scaled into the intensity range and passed to the filter's constructor. The
 * unscaled value is kept as the adjuster's default before the adjuster is wrapped, and every
 * adjust config is accepted.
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
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageSketchCrayolaFilter;

public class SketchCrayolaFilterFactory extends DefaultFilterFactory implements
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
		// Float parse then truncation, so "40.5" yields 40; the inherited mDefaultValue is
		// overwritten on every call.
		mDefaultValue = (int) Float.parseFloat(adjustedValue);
		// Percentage to intensity between 0 and 1, so 40 gives 0.4.
		float intensity = FilterParsingHelper.range(mDefaultValue,
				Constants.MIN_INTENSITY, Constants.MAX_INTENSITY);
		final GPUImageSketchCrayolaFilter gpuImageSketchCrayolaFilter = new GPUImageSketchCrayolaFilter(
				intensity);
		Adjuster adjuster = new SketchAdjust(gpuImageSketchCrayolaFilter);
		// The adjuster keeps the unscaled percentage, not the scaled intensity.
		adjuster.setDefaultValue(mDefaultValue);

		return new FilterWrapper(adjuster);
	}

	@Override
	public int getParamNumber() {
		return SKETCH_PARAM;
	}

}

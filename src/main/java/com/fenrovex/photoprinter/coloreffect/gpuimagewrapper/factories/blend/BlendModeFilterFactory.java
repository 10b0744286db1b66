/*
 * Builds a blend filter supporter. The blend type and bitmap configure a GPUImageBlendFilter, and
 * the adjusted value sets both the filter's starting intensity and the adjuster's default. The
 * adjuster is then wrapped in a FilterWrapper, and every adjust config is accepted.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.blend;

import android.graphics.Bitmap;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.BlendAdjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Constants;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.FilterParsingHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageBlendFilter;

public class BlendModeFilterFactory extends DefaultFilterFactory implements
		BlendFilterFactory {
	/**
	 * Returned unchanged by getParamNumber, whatever blend type is requested.
	 */
	private static final int HARD_LIGHT_BLEND_PARAM = 3;

	@Override
	public boolean isValidAdjustConfig(String[] adjustStringArray) {
		return true;
	}


	@Override
	public ColorFilterSupporter createFilterSupporter(final Bitmap bitmap,
			final String typeBlend, final String adjustedValue) {
		final GPUImageBlendFilter gpuImageBlendFilter = new GPUImageBlendFilter(
				typeBlend);
		gpuImageBlendFilter.setBitmap(bitmap);
		// Parses as float and truncates toward zero, so "62.8" becomes 62; a non-numeric string
		// throws NumberFormatException. The inherited mDefaultValue is overwritten on each call.
		mDefaultValue = (int) Float.parseFloat(adjustedValue);
		// Treats the value as a percentage of the 0 to 1 intensity range, so 62 gives 0.62.
		gpuImageBlendFilter.setIntensity(FilterParsingHelper.range(
				mDefaultValue, Constants.MIN_INTENSITY,
				Constants.MAX_INTENSITY));

		Adjuster adjuster = new BlendAdjuster(gpuImageBlendFilter);
		adjuster.setDefaultValue(mDefaultValue);

		return new FilterWrapper(adjuster);
	}

	@Override
	public int getParamNumber() {
		return HARD_LIGHT_BLEND_PARAM;
	}
}

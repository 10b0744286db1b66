/*
 * Extends the base factory contract with a method that builds a filter supporter from a bitmap, a
 * blend type string and an adjusted-value string.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.blend;

import android.graphics.Bitmap;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.BaseFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;

public interface BlendFilterFactory extends BaseFilterFactory {

	ColorFilterSupporter createFilterSupporter(Bitmap bitmap, String typeBlend,
			String adjustedValue);
}

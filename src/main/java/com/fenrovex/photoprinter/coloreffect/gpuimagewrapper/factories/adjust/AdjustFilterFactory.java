package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.BaseFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;

/**
 * Adjust filter factory.
 */
public interface AdjustFilterFactory extends BaseFilterFactory {

    /**
     * Create a new instance of {@link ColorFilterSupporter}.
     *
     * @return {@link ColorFilterSupporter}.
     */
    ColorFilterSupporter createFilterSupporter(String inputText);
}

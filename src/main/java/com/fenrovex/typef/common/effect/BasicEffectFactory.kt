/*
 * Builds a colour-adjustment filter for a control type by passing an adjust rule string to
 * FilterFactoryManager. Each rule starts at 50.0 and passes null as the second argument.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.FilterFactoryManager
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter
import com.fenrovex.typef.common.effect.model.ControlEffectType

object BasicEffectFactory {

    /**
     * The default per-channel value, matching the 50.0 written three times into the rgb rule
     * string.
     */
    const val RGB_DEFAULT = 50

    fun create(type: ControlEffectType): ColorFilterSupporter{
        // Any type without its own case falls back to the saturation rule.
        return when(type){
            ControlEffectType.BRIGHTNESS-> FilterFactoryManager.createFilterSupported("@adjust brightness 50.0", null)
            ControlEffectType.RGB ->FilterFactoryManager.createFilterSupported("@adjust rgb 50.0 50.0 50.0", null)
            ControlEffectType.CONTRAST->FilterFactoryManager.createFilterSupported("@adjust contrast 50.0", null)
            ControlEffectType.SATURATION -> FilterFactoryManager.createFilterSupported("@adjust saturation 50.0", null)
            else -> FilterFactoryManager.createFilterSupported("@adjust saturation 50.0", null)
        }
    }
}

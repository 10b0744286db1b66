/*
 * Holds the same four adjustment controls, with the same drawables and order, as the camera and
 * photo-edit basic effect sets.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BasicEffectPresenterCollageBasicEffects : () -> List<ControlEffect> {
    /**
     * Each of those objects builds its own list, so a change here does not carry over to the
     * others.
     */
    override fun invoke(): List<ControlEffect> = listOf(
            ControlEffect(R.drawable.selected_ic_brightness,
                    ControlEffectType.BRIGHTNESS),
            ControlEffect(R.drawable.selected_ic_contrast,
                    ControlEffectType.CONTRAST),
            ControlEffect(R.drawable.selected_ic_saturation,
                    ControlEffectType.SATURATION),
            ControlEffect(R.drawable.selected_ic_colorlever,
                    ControlEffectType.RGB))
}

/*
 * Builds the photo-edit adjustment controls, brightness, contrast, saturation and RGB, with the
 * same drawables and order as the camera and collage basic sets.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BasicEffectPresenterPhotoEditBasicEffects : () -> List<ControlEffect> {
    /**
     * The list is rebuilt on every call, and edits here do not carry over to those other sets.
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

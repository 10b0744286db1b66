/*
 * Builds the video rotate submenu with only vertical and horizontal flip.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BasicEffectPresenterVideoRotateEffects : () -> List<ControlEffect> {
    /**
     * Unlike the photo-edit and collage rotate sets, there is no rotate entry here.
     */
    override fun invoke(): List<ControlEffect> =
        listOf(
            ControlEffect(R.drawable.selected_ic_verticalflip,
                    ControlEffectType.FLIP_VERTICAL),
            ControlEffect(R.drawable.selected_ic_horizontalflip,
                    ControlEffectType.FLIP_HORIZONTAL)
        )
}

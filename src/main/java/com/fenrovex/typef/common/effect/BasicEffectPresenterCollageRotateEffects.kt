/*
 * Builds the collage rotate submenu of vertical flip, horizontal flip and rotate.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BasicEffectPresenterCollageRotateEffects : () -> List<ControlEffect> {
    /**
     * All three are plain ControlEffect entries with a drawable and type; unlike the photo-edit
     * rotate set, rotate here is not a ControlRotateEffect.
     */
    override fun invoke(): List<ControlEffect> = listOf(
            ControlEffect(R.drawable.selected_ic_verticalflip,
                    ControlEffectType.FLIP_VERTICAL),
            ControlEffect(R.drawable.selected_ic_horizontalflip,
                    ControlEffectType.FLIP_HORIZONTAL),
            ControlEffect(R.drawable.selected_ic_rotate,
                    ControlEffectType.ROTATE))
}

/*
 * Builds the photo-edit rotate submenu: vertical flip, horizontal flip and a rotate control.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.ControlRotateEffect

internal object BasicEffectPresenterPhotoEditRotateEffects : () -> List<ControlEffect> {
    /**
     * The third entry is a ControlRotateEffect built with no arguments rather than a ControlEffect
     * given a drawable and type, which sets it apart from the collage rotate set.
     */
    override fun invoke(): List<ControlEffect> = listOf(
            ControlEffect(R.drawable.selected_ic_verticalflip,
                    ControlEffectType.FLIP_VERTICAL),
            ControlEffect(R.drawable.selected_ic_horizontalflip,
                    ControlEffectType.FLIP_HORIZONTAL),
            ControlRotateEffect())// rotate
}

package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

/**
 * Video editing menu holds a single trim entry.
 */
internal object BasicEffectPresenterVideoEditingMenu : () -> List<ControlEffect> {
    override fun invoke(): List<ControlEffect> =
        listOf(
            ControlEffect(R.drawable.selected_ic_trim, ControlEffectType.TRIM)
        )
}

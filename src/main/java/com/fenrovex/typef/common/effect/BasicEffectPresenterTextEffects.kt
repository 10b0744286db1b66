/*
 * Builds the text toolbar controls: add, font and a text colour control.
 */
package com.fenrovex.typef.common.effect

import android.graphics.Color
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlColorEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BasicEffectPresenterTextEffects : () -> List<ControlEffect> {
    /**
     * The colour entry is seeded with black like the brush set's colour entry, but carries
     * TEXT_COLOR rather than COLOR, so the two are told apart by type.
     */
    override fun invoke(): List<ControlEffect> =
        listOf(
            ControlEffect(R.drawable.selected_ic_addbutton,
                    ControlEffectType.TEXT_ADD),
            ControlEffect(R.drawable.selected_ic_fontbutton,
                    ControlEffectType.TEXT_FONT),
            ControlColorEffect(Color.BLACK, ControlEffectType.TEXT_COLOR)
        )
}

/*
 * Supplies the control list for the brush state. It has five entries, each pairing a drawable with
 * a ControlEffectType, in this list order: UN_TICK, UNDO, DELETE, BRING_FRONT and TICK.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BrushAdditionalMenu : () -> List<ControlEffect> {
    /**
     * Builds a new list on every call instead of returning a cached one.
     */
    override fun invoke(): List<ControlEffect> = listOf(
            ControlEffect(R.drawable.selected_icon_un_tick, ControlEffectType.UN_TICK),
            ControlEffect(R.drawable.selected_icon_undo, ControlEffectType.UNDO),
            ControlEffect(R.drawable.selected_icon_delete, ControlEffectType.DELETE),
            ControlEffect(R.drawable.selected_icon_bringtotop, ControlEffectType.BRING_FRONT),
            ControlEffect(R.drawable.selected_icon_tick, ControlEffectType.TICK)
    )
}

/*
 * Supplies the smallest control set: two entries, UN_TICK and then TICK, built as a new list on
 * every call.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object EmptyAdditionalMenu : () -> List<ControlEffect> {
    override fun invoke(): List<ControlEffect> = listOf(
            ControlEffect(R.drawable.selected_icon_un_tick, ControlEffectType.UN_TICK),
            ControlEffect(R.drawable.selected_icon_tick, ControlEffectType.TICK)
    )
}

/*
 * Supplies six controls in this list order: UN_TICK, UNDO, DELETE, FLIP_HORIZONTAL, BRING_FRONT
 * and TICK. It is the brush list with FLIP_HORIZONTAL placed before BRING_FRONT.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object StickerTextAdditionalMenu : () -> List<ControlEffect> {
    override fun invoke(): List<ControlEffect> = listOf(
            ControlEffect(R.drawable.selected_icon_un_tick, ControlEffectType.UN_TICK),
            ControlEffect(R.drawable.selected_icon_undo, ControlEffectType.UNDO),
            ControlEffect(R.drawable.selected_icon_delete, ControlEffectType.DELETE),
            ControlEffect(R.drawable.selected_icon_vertical_flip_white, ControlEffectType.FLIP_HORIZONTAL),
            ControlEffect(R.drawable.selected_icon_bringtotop, ControlEffectType.BRING_FRONT),
            ControlEffect(R.drawable.selected_icon_tick, ControlEffectType.TICK)
    )
}

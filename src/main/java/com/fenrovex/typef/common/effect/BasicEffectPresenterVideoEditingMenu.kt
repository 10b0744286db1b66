/*
 * Supplies the video editing menu as a new list on each invoke; of the menus here, only this one
 * has a trim entry, and it has no text, sticker or brush entries.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

/**
 * Video editing menu: trim, basic, colour tone, frame, rotate; the order is the display order.
 */
internal object BasicEffectPresenterVideoEditingMenu : () -> List<ControlEffect> {
    /**
     * Each entry pairs a drawable with its type on one line, and the list is built afresh per
     * call.
     */
    override fun invoke(): List<ControlEffect> =
        listOf(
            ControlEffect(R.drawable.selected_ic_trim, ControlEffectType.TRIM),
            ControlEffect(R.drawable.selected_ic_basiceffect, ControlEffectType.BASIC),
            ControlEffect(R.drawable.selected_ic_filter, ControlEffectType.COLOR_TONE),
            ControlEffect(R.drawable.selected_ic_frame, ControlEffectType.FRAME),
            ControlEffect(R.drawable.selected_ic_rotate_image, ControlEffectType.ROTATE_MENU)
        )
}

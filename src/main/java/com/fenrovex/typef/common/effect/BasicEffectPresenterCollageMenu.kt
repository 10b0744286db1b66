/*
 * Builds the collage menu's six entries: basic effects, colour tone, rotate menu, copy collage,
 * rechoose image and resize frame, as a new list on each call.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BasicEffectPresenterCollageMenu : () -> List<ControlEffect> {
    /**
     * Same entries, drawables and order as the resize-selected and selected collage menu objects;
     * each object keeps its own copy, so changing one leaves the other two as they are, and
     * callers choosing between them get identical lists.
     */
    override fun invoke(): List<ControlEffect> = listOf(
            ControlEffect(R.drawable.selected_ic_basiceffect,
                    ControlEffectType.BASIC),
            ControlEffect(R.drawable.selected_ic_filter,
                    ControlEffectType.COLOR_TONE),
            ControlEffect(R.drawable.selected_ic_rotate_image,
                    ControlEffectType.ROTATE_MENU),
            ControlEffect(R.drawable.selected_ic_copy_collage,
                    ControlEffectType.COPY_COLLAGE),
            ControlEffect(R.drawable.selected_ic_rechoose_image,
                    ControlEffectType.RECHOOSE_IMAGE),
            ControlEffect(R.drawable.selected_resize_frame,
                    ControlEffectType.RESIZE_FRAME))
}

/*
 * Builds a six-entry collage menu, basic effects through resize frame, returned as a new list each
 * time it is invoked.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BasicEffectPresenterCollageMenuResizeSelected : () -> List<ControlEffect> {
    /**
     * Entries, drawables and order match the plain and selected collage menu objects exactly; each
     * writes out its own list, so an edit here does not reach those objects and the three stop
     * matching unless each is changed.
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

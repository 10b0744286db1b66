/*
 * Builds the photo-editing menu's seven entries, listing colour tone before basic effects, then
 * rotate menu, frame, text, sticker category and brush.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BasicEffectPresenterPhotoEditingMenu : () -> List<ControlEffect> {
    /**
     * Of the menus in this package, only this one lists text, sticker-category and brush entries,
     * and it puts colour tone first whereas the collage menus start with basic effects; the list
     * is new on each call.
     */
    override fun invoke(): List<ControlEffect> = listOf(
            ControlEffect(R.drawable.selected_ic_filter,
                    ControlEffectType.COLOR_TONE),
            ControlEffect(R.drawable.selected_ic_basiceffect,
                    ControlEffectType.BASIC),
            ControlEffect(R.drawable.selected_ic_rotate_image,
                    ControlEffectType.ROTATE_MENU),
            ControlEffect(R.drawable.selected_ic_frame,
                    ControlEffectType.FRAME),
            ControlEffect(R.drawable.selected_ic_textinput,
                    ControlEffectType.TEXT),
            ControlEffect(R.drawable.selected_ic_sticker,
                    ControlEffectType.STICKER_CATEGORY),
            ControlEffect(R.drawable.selected_ic_brush,
                    ControlEffectType.BRUSH))
}

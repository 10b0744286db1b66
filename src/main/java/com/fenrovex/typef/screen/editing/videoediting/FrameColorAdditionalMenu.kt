/*
 * Supplies three controls in this list order: UN_TICK, a FRAME_COLOR entry and TICK. The
 * FRAME_COLOR entry is a ControlColorEffect that holds Color.BLACK, while the other two hold
 * drawables.
 */
package com.fenrovex.typef.screen.editing.videoediting

import android.graphics.Color

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlColorEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object FrameColorAdditionalMenu : () -> List<ControlEffect> {
    /**
     * Each call builds a new list and a new ControlColorEffect, so no color state is shared
     * between calls.
     */
    override fun invoke(): List<ControlEffect> = listOf(
            ControlEffect(R.drawable.selected_icon_un_tick, ControlEffectType.UN_TICK),
            ControlColorEffect(Color.BLACK, ControlEffectType.FRAME_COLOR),
            ControlEffect(R.drawable.selected_icon_tick, ControlEffectType.TICK)
    )
}

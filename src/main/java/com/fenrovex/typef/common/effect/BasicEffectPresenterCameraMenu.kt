/*
 * Builds the top-level camera menu of four entries: basic effects, frame, distortion and AR.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BasicEffectPresenterCameraMenu : () -> List<ControlEffect> {
    /**
     * The result keeps the order written here, so reordering these lines reorders the list that
     * callers receive on every invoke.
     */
    override fun invoke(): List<ControlEffect> = listOf(
            ControlEffect(R.drawable.selected_ic_basiceffect,
                    ControlEffectType.BASIC),
            ControlEffect(R.drawable.selected_ic_frame,
                    ControlEffectType.FRAME),
            ControlEffect(R.drawable.selected_ic_faceretourch,
                    ControlEffectType.DISTORTION),
            ControlEffect(R.drawable.selected_ic_ar, ControlEffectType.AR))
}

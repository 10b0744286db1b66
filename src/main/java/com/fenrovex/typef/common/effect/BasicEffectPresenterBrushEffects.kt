/*
 * Builds the brush controls, size, opacity and then colour, as a new list on every call; as an
 * object implementing a no-argument function type, it can be called directly or passed wherever a
 * list supplier is expected.
 */
package com.fenrovex.typef.common.effect

import android.graphics.Color
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlColorEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

internal object BasicEffectPresenterBrushEffects : () -> List<ControlEffect> {
    /**
     * The colour entry is a ControlColorEffect seeded with black, not a drawable-based
     * ControlEffect.
     */
    override fun invoke(): List<ControlEffect> =
        listOf(
            ControlEffect(R.drawable.selected_ic_sizeslider,
                    ControlEffectType.SIZE_BRUSH),
            ControlEffect(R.drawable.selected_ic_handnessslider,
                    ControlEffectType.OPACITY),
            ControlColorEffect(Color.BLACK, ControlEffectType.COLOR))
}

/*
 * A rotation control whose companion converts between slider percentages and degrees in the
 * -180..180 range.
 */
package com.fenrovex.typef.common.effect.model

import com.fenrovex.typef.R

class ControlRotateEffect : ControlEffect(R.drawable.cc_rotate_selector, ControlEffectType.ROTATE) {
    companion object {
        const val DEFAULT = 0f
        const val MIN = -180
        const val MAX = 180

        /**
         * Maps 0..100 percent to -180..180 degrees: 50 gives 50 * 360 / 100 - 180 = 0.
         */
        fun getValue(percentage: Float): Float = percentage * (Math.abs(MAX - MIN)) / 100 + MIN

        /**
         * This is the inverse of getValue: 90 degrees gives (90 + 180) * 100 / 360 = 75, and
         * DEFAULT gives 50.
         */
        fun getPercentage(degree: Float): Float = (degree - MIN) * 100 / (Math.abs(MAX - MIN))
    }
}

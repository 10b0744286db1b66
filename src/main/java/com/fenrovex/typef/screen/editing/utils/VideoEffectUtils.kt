/*
 * Turns a 0 to 100 slider percentage into a VideoBasicEffect value as two straight lines meeting
 * at the default at 50.
 */
package com.fenrovex.typef.screen.editing.utils

object VideoEffectUtils {
    fun getEffectValue(percentage: Int, effect: VideoBasicEffect): Float {
        return getValue(percentage, effect.min, effect.max, effect.default)
    }

    // 0..50 maps onto start..middle, 50..100 maps onto middle..end
    private fun getValue(percentage: Int, start: Float, end: Float, middle: Float): Float {
        // Example, CONTRAST: 25 gives 0.5 + 0.5 × 50 / 100 = 0.75 and 75 gives 1.0 + 1.5 × 50 /
        // 100 = 1.75. Inputs outside 0..100 are not clamped and go past min or max.
        return if (percentage <= 50) {
            range((percentage * 2), start, middle)
        } else {
            range(((percentage - 50) * 2), middle, end)
        }
    }

    private fun range(percentage: Int, start: Float, end: Float): Float {
        return start + (end - start) * percentage / 100.0f
    }
}

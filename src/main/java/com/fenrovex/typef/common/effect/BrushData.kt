/*
 * Mutable holder of a brush's hardness and size, both defaulting to zero.
 */
package com.fenrovex.typef.common.effect

data class BrushData(
    var brushHardness: Float = 0f,
    var brushSize: Float = 0f
)

/*
 * Lists the basic video adjustments, each with its value range and the default that slider
 * midpoint 50 maps onto.
 */
package com.fenrovex.typef.screen.editing.utils

enum class VideoBasicEffect(val min: Float, val max: Float, val default: Float) {
    BRIGHTNESS(-0.3f, 0.3f, 0.0f),
    RGB(0.0f, 2.0f, 1.0f),
    SATURATION(0.0f, 2.0f, 1.0f),
    CONTRAST(0.5f, 2.5f, 1.0f),
    SKETCH(0f, 1f, 0.5f),
    INVERT(0f, 1f, 0.5f),
    BLEND(0f, 1f, 0.5f),
    HUE(0f,360f,0f)
}

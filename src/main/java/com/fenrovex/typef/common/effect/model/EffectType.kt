/*
 * Names the integer codes that effect type fields carry.
 */
package com.fenrovex.typef.common.effect.model

enum class EffectType(val type: Int) {
    COLOR_TONE(1),
    FRAME(4),
    STICKER(2)
}

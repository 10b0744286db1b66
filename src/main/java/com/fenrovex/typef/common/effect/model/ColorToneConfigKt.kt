/*
 * Joins the segments of every config in iteration order with nothing between them, since each
 * segment already starts with "@"; an empty collection gives "".
 */
@file:JvmName("ColorToneConfigKt")

package com.fenrovex.typef.common.effect.model

fun Collection<ColorToneConfig>.buildEffectsFormat():String {
    val raw = StringBuilder()
    for (effect in this) {
        raw.append(effect.buildEffectFormat())
    }
    return raw.toString()
}

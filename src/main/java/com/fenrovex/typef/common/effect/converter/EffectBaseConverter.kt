/*
 * Declares an empty singleton object that holds no members at all.
 */
package com.fenrovex.typef.common.effect.converter

object EffectBaseConverter {
}

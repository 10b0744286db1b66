/*
 * Shared sentinel values marking effects without a category or thumbnail image.
 */
package com.fenrovex.typef.common.effect.model

object EffectValue {
    const val EFFECT_NON_CATEGORY = -1
    const val THUMBNAIL_NONE_IMAGE = -1
}

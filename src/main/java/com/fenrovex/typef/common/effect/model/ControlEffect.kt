/*
 * A selectable control item whose alpha also serves as its enabled state: 1.0 means enabled and
 * 0.5 means disabled.
 */
package com.fenrovex.typef.common.effect.model

open class ControlEffect(val thumbnailDrawable: Int, val type: ControlEffectType, var alpha: Float = 1.0f) : EffectBase() {

    /**
     * Any alpha other than exactly 1.0, including the 0.5 disable value, counts as disabled.
     */
    fun isEnable() = alpha == ENABLE_ALPHA_VALUE

    fun enableItem(enable: Boolean) {
        alpha = if (enable) ENABLE_ALPHA_VALUE else DISABLE_ALPHA_VALUE
    }

    companion object {
        const val DISABLE_ALPHA_VALUE = 0.5f
        const val ENABLE_ALPHA_VALUE = 1.0f
    }
}

/*
 * A control item with a mutable color that always uses the color button drawable.
 */
package com.fenrovex.typef.common.effect.model

import com.fenrovex.typef.R

class ControlColorEffect(var color: Int, type: ControlEffectType) : ControlEffect(R.drawable.cc_color_button_selector, type)

/*
 * Fills a percentage map for the basic photo controls from the effects currently applied, giving
 * each missing control the default of 50.
 */
package com.fenrovex.typef.common.utils

import com.fenrovex.typef.common.effect.model.ConfigDataEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

object PhotoUtils {

  private const val PERCENT_DEFAULT = 50

  /**
   * Writes into the map passed as the first argument and returns that same map; any keys other
   * than brightness, the three RGB channels, contrast and saturation keep their values.
   */
  fun getPercentOfEffectBasic(
    listPercentOfBasicEffects: HashMap<ControlEffectType, Int>,
    applieBasicEffects: HashMap<ControlEffectType, ConfigDataEffect>,
  ): HashMap<ControlEffectType, Int> {
    // The fallback after the elvis runs only when the key is absent, because the let block ends in
    // a map assignment and so yields Unit, never null.
    applieBasicEffects[ControlEffectType.BRIGHTNESS]?.let {
      listPercentOfBasicEffects[ControlEffectType.BRIGHTNESS] = it.percentage
    } ?: kotlin.run {
      listPercentOfBasicEffects[ControlEffectType.BRIGHTNESS] = PERCENT_DEFAULT
    }
    // A single RGB effect fills three channel keys, each with its own percentage; without one, all
    // three channels get 50.
    applieBasicEffects[ControlEffectType.RGB]?.let {
      listPercentOfBasicEffects[ControlEffectType.RGB_RED] = it.percentageRed
      listPercentOfBasicEffects[ControlEffectType.RGB_GREEN] = it.percentageGreen
      listPercentOfBasicEffects[ControlEffectType.RGB_BLUE] = it.percentageBlue
    } ?: kotlin.run {
      listPercentOfBasicEffects[ControlEffectType.RGB_RED] = PERCENT_DEFAULT
      listPercentOfBasicEffects[ControlEffectType.RGB_GREEN] = PERCENT_DEFAULT
      listPercentOfBasicEffects[ControlEffectType.RGB_BLUE] = PERCENT_DEFAULT
    }
    applieBasicEffects[ControlEffectType.CONTRAST]?.let {
      listPercentOfBasicEffects[ControlEffectType.CONTRAST] = it.percentage
    } ?: kotlin.run {
      listPercentOfBasicEffects[ControlEffectType.CONTRAST] = PERCENT_DEFAULT
    }
    applieBasicEffects[ControlEffectType.SATURATION]?.let {
      listPercentOfBasicEffects[ControlEffectType.SATURATION] = it.percentage
    } ?: kotlin.run {
      listPercentOfBasicEffects[ControlEffectType.SATURATION] = PERCENT_DEFAULT
    }
    return listPercentOfBasicEffects
  }
}

/*
 * Holds a color filter with its overall and per-channel percentages; assigning a percentage after
 * construction passes the new value to the filter through an adjust call.
 */
package com.fenrovex.typef.common.effect.model

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter

class ConfigDataEffect (effect: ColorFilterSupporter, percentage: Int = 100, percentageRed: Int = 50, percentageGreen: Int = 50, percentageBlue: Int = 50,
val defaultValue : Int = DefaultFilterFactory.FILTER_DEFAULT_VALUE
) {
    var effect: ColorFilterSupporter = effect
        set(value) {
            field = value
        }

    /**
     * Constructor values are stored without running these setters, so the filter is adjusted only
     * on later assignments.
     */
    var percentage: Int = percentage
        set(value) {
            field = value
            effect.adjust(field)
        }

    var percentageRed: Int = percentageRed
        set(value) {
            field = value
            effect.adjust(field)
        }

    var percentageGreen: Int = percentageGreen
        set(value) {
            field = value
            effect.adjustGreen(field)
        }

    var percentageBlue: Int = percentageBlue
        set(value) {
            field = value
            effect.adjustBlue(field)
        }

    /**
     * These allow destructuring such as val (r, g, b) = config.
     */
    operator fun component1() = percentageRed
    operator fun component2() = percentageGreen
    operator fun component3() = percentageBlue
    /**
     * The copy holds the same filter object, so setting a percentage on either instance adjusts
     * that one filter.
     */
    fun clone() = ConfigDataEffect(effect, percentage, percentageRed, percentageGreen, percentageBlue, defaultValue)
}

package com.fenrovex.typef.common.effect.model

/**
 * Lists the supported aspect ratios, each with an integer code and its width-over-height value,
 * such as 0.75 for 3:4.
 */
enum class AspectRatioEffectType(val value: Int, val floatValue: Double) {
    // ration = width / height
    TWO_TO_THREE(0, 0.6666666666666666),
    FOUR_TO_THREE(1, 1.3333333333333333),
    THREE_TO_FOUR(2, 0.75),
    ONE_TO_ONE(3, 1.0),
    SIXTEEN_TO_NINE(4, 1.7777777777777777),
    NINE_TO_SIXTEEN(5, 0.5625);
}

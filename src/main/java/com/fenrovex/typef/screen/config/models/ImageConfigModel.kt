/*
 * Holds a photo ratio and resolution as strings and derives from them a resolution type for the
 * camera, a size indicator and a numeric aspect ratio. Resolutions fall into three tiers of two
 * sizes each. The resolution picks the tier and the ratio picks the size within it.
 */
package com.fenrovex.typef.screen.config.models

import java.io.Serializable

class ImageConfigModel : Serializable {
    var ratio = ""
    var resolution = ""

    companion object {
        const val VALUE_RESOLUTION_4160x3120 = "4160x3120"
        const val VALUE_RESOLUTION_3104x3104 = "3104x3104"
        const val VALUE_RESOLUTION_2944x2208 = "2944x2208"
        const val VALUE_RESOLUTION_2208x2208 = "2208x2208"
        const val VALUE_RESOLUTION_2080x1560 = "2080x1560"
        const val VALUE_RESOLUTION_1568x1568 = "1568x1568"

        const val VALUE_RATIO_4_3 = "4:3"
        const val VALUE_RATIO_1_1 = "1:1"
    }

    constructor() {}
    constructor(ratio: String, resolution: String) {
        this.ratio = ratio
        this.resolution = resolution
    }

    /**
     * The ratio overrides the stored size: resolution "3104x3104" with ratio "4:3" yields
     * "4160x3120 4:3", and any ratio other than "4:3" picks the square size. An unknown resolution
     * gives an empty string.
     */
    val resolutionType: String get() {
        return when (resolution) {
            VALUE_RESOLUTION_4160x3120, VALUE_RESOLUTION_3104x3104 -> {
                if (ratio == VALUE_RATIO_4_3) {
                    "4160x3120 4:3"
                } else {
                    "3104x3104 1:1"
                }
            }
            VALUE_RESOLUTION_2080x1560, VALUE_RESOLUTION_1568x1568 -> {
                if (ratio == VALUE_RATIO_4_3) {
                    "2080x1560 4:3"
                } else {
                    "1568x1568 1:1"
                }
            }
            VALUE_RESOLUTION_2944x2208, VALUE_RESOLUTION_2208x2208 -> {
                if (ratio == VALUE_RATIO_4_3) {
                    "2944x2208 4:3"
                } else {
                    "2208x2208 1:1"
                }
            }
            else -> ""
        }
    }

    /**
     * Depends on the tier only, so both sizes of a tier share one letter.
     */
    fun getResolutionIndicator(): String {
        return when (resolution) {
            VALUE_RESOLUTION_4160x3120, VALUE_RESOLUTION_3104x3104 -> {
                "L"
            }
            VALUE_RESOLUTION_2080x1560, VALUE_RESOLUTION_1568x1568 -> {
                "S"
            }
            VALUE_RESOLUTION_2944x2208, VALUE_RESOLUTION_2208x2208 -> {
                "M"
            }
            else -> ""
        }
    }

    fun copy(): ImageConfigModel {
        val model = ImageConfigModel()
        model.ratio = this.ratio
        model.resolution = this.resolution
        return model
    }

    /**
     * Only "4:3" gives about 1.333; every other ratio, including the empty default, gives 1.0.
     */
    val mathRatio: Float get() {
        return when (this.ratio) {
            VALUE_RATIO_4_3 -> {
                4.0f / 3.0f
            }
            else -> {
                1.0f
            }
        }
    }
}

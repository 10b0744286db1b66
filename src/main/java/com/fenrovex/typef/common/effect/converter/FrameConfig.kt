/*
 * Holds the file names that a frame's config.json lists for each aspect ratio. Gson maps JSON keys
 * such as "4x3" onto these fields, and any absent key stays null.
 */
package com.fenrovex.typef.common.effect.converter

import com.google.gson.annotations.SerializedName

data class FrameConfig(
    @SerializedName("1x1")
    var ratioOneToOne: String? = null,

    @SerializedName("4x3")
    var ratioFourToThree: String? = null,

    @SerializedName("3x4")
    var ratioThreeToFour: String? = null,

    @SerializedName("9x16")
    var ratioNineToSixteen: String? = null,

    @SerializedName("16x9")
    var ratioSixteenToNine: String? = null
)

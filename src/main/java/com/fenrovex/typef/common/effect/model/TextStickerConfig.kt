/*
 * Pairs a FontInfo with an integer colour for a text sticker.
 */
package com.fenrovex.typef.common.effect.model

data class TextStickerConfig(

    var font: FontInfo,

    var color: Int

)

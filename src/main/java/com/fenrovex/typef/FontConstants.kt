/*
 * Lists the font files offered for text stickers and builds the default sticker font from one of
 * them; the context is only passed through to FontInfo.
 */
package com.fenrovex.typef

import android.content.Context

import com.fenrovex.typef.common.effect.model.FontInfo

class FontConstants(context: Context) {
    val textStickerAllFonts = arrayOf(
        "berantas korupsi.ttf",
        "ButterflyKids-Regular.ttf",
        "CarroisGothicSC-Regular.ttf",
        "chawp.ttf",
        "DidactGothic-Regular.ttf",
        "GochiHand-Regular.ttf",
        "lmmono12-regular.ttf",
        "lmmonoprop10-oblique.ttf",
        "lmmonoprop10-regular.ttf",
        "lmmonoproplt10-bold.ttf",
        "OldStandard-Bold.ttf",
        "OldStandard-Italic.ttf",
        "OldStandard-Regular.ttf",
        "PinyonScript-Regular.ttf",
        "PWFluidhand.ttf",
        "Qwigley-Regular.ttf",
        "Seshat.ttf",
        "vinsdojo.TTF"
    )

    /**
     * The default's file name is also an entry in textStickerAllFonts, so the default is one of
     * the selectable fonts.
     */
    val textStickerFont: FontInfo = FontInfo(
        context,
        name = "DidactGothic-Regular",
        fileName = "DidactGothic-Regular.ttf"
    )
}

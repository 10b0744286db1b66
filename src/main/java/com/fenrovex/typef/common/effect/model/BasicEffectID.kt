package com.fenrovex.typef.common.effect.model

/**
 * Assigns integer ids to basic editing effects: 30 to 33 for rotate, the two flips and brush, and
 * 40 to 57 for fonts, whose value holds a font name. Entries given no value keep the default empty
 * string, so only the font entries carry a name.
 */
enum class BasicEffectID (val idBasicEffect: Int, val value: Any? = ""){
    ROTATE(30), FLIP_HORIZONTAL(31), FLIP_VERTICAL(32), BRUSH(33),

    // 40 to 59 for font

    BERANTAS_KORUPSI(40, "berantas korupsi"),
    BUTTERFLY_KIDS_REGULAR(41, "ButterflyKids-Regular"),
    CARROISGOTHIC(42, "CarroisGothicSC-Regular"),
    CHAWP(43, "chawp"),
    DIDACT_GOTHIC(44, "DidactGothic-Regular"),
    GOCHI_HAND(45, "GochiHand-Regular"),
    LMMONO12(46, "lmmono12-regular"),
    LMMONOPROP10_OBLIQUE(47, "lmmonoprop10-oblique"),
    LMMONOPROP10_REGULAR(48, "lmmonoprop10-regular"),
    LMMONOPROP10_BOLD(49, "lmmonoproplt10-bold"),
    OLD_STANDARD_BOLD(50, "OldStandard-Bold"),
    OLD_STANDARD_ITALIC(51, "OldStandard-Italic"),
    OLD_STANDARD_REGULAR(52, "OldStandard-Regular"),
    PINYONSCRIPT(53, "PinyonScript-Regular"),
    PWFLUIDHAND(54, "PWFluidhand"),
    QWIGLEY(55, "Qwigley-Regular"),
    SESHAT(56, "Seshat"),
    VINSDOJO(57, "vinsdojo")
    ;

}

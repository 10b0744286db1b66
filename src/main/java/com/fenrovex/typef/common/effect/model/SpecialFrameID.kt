package com.fenrovex.typef.common.effect.model

/**
 * Frame ID values with fixed meaning in the app.
 */
object SpecialFrameID {

    // Frame ID reserved for the color frame
    const val COLOR_FRAME = 99
}

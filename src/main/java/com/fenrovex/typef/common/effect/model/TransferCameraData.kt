/*
 * Holds camera effect state that can be passed through Java serialization: per-type basic
 * settings, plus an optional applied frame and AR effect.
 */
package com.fenrovex.typef.common.effect.model

import java.io.Serializable
import java.util.HashMap

class TransferCameraData : Serializable {
    val basicEffect = HashMap<ControlEffectType, Config>()

    var appliedFrame: FrameInfo? = null
    var appliedAREffect: AREffect? = null

    class Config(
        val percentage: Int = 100,
        val percentageRed: Int = 100,
        val percentageGreen: Int = 100,
        val percentageBlue: Int = 100
    ) : Serializable
}

/*
 * Splits the string param on spaces into resolution, frame rate and ratio tokens, in that order.
 */
package com.fenrovex.typef.repositories.entities

class VideoResolutionResponseEntity: CameraResponseEntity() {

    private fun getValueIndex(index: Int) =
        (param as? String)?.split(' ')?.getOrNull(index)

    /**
     * The whole unsplit param, or empty if it is not a string.
     */
    val resolutionFullInfo: String get() =
        (param as? String).orEmpty()

    val resolutionVideo: String get() =
        getValueIndex(0).orEmpty()

    val frameRate: String get() =
        getValueIndex(1).orEmpty()

    val ratioVideo: String get() =
        getValueIndex(2).orEmpty()
}

/*
 * Reads photo resolution and ratio from the reply's space-separated string param.
 */
package com.fenrovex.typef.repositories.entities

class PhotoResolutionResponseEntity: CameraResponseEntity() {

    /**
     * A non-string param or a missing token yields null.
     */
    private fun getValueIndex(index: Int) =
        (param as? String)?.split(' ')?.getOrNull(index)

    val resolutionPhoto: String get() =
        getValueIndex(0).orEmpty()


    val ratioPhoto: String get() =
        getValueIndex(1).orEmpty()
}

package com.fenrovex.typef.repositories.entities

class PhotoResolutionResponseEntity: CameraResponseEntity() {

    private fun getValueIndex(index: Int) =
        (param as? String)?.split(' ')?.getOrNull(index)

    fun getResolutionPhoto() =
        getValueIndex(0).orEmpty()


    fun getRatioPhoto() =
        getValueIndex(1).orEmpty()
}

package com.fenrovex.typef.repositories.entities

class VideoResolutionResponseEntity: CameraResponseEntity() {

    private fun getValueIndex(index: Int) =
        (param as? String)?.split(' ')?.getOrNull(index)

    fun getResolutionFullInfo() =
        (param as? String).orEmpty()

    fun getResolutionVideo() =
        getValueIndex(0).orEmpty()

    fun getFrameRate() =
        getValueIndex(1).orEmpty()

    fun getRatioVideo() =
        getValueIndex(2).orEmpty()
}

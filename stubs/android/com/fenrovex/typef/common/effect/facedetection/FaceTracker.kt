/*
 * Stand-in for the app's native face tracker (a JNI library in the original, not in the sources).
 * It tracks nothing: no faces are found, and positions are the origin.
 */
package com.fenrovex.typef.common.effect.facedetection

class FaceTracker private constructor() {

    fun processImageFrame(frameIndex: Int, width: Int, height: Int, imageData: ByteArray): Array<FaceInfo> =
        emptyArray()

    fun processCameraFrame(
        orientation: Int,
        flip: Int,
        width: Int,
        height: Int,
        imageData: ByteArray,
        cameraType: CameraType
    ): List<FaceInfo>? = emptyList()

    fun getFacePosition(frameIndex: Int, faceIndex: Int, x: Int, y: Int): FloatArray = FloatArray(3)

    fun stopTrackProcess() {
    }

    companion object {
        val shared = FaceTracker()
    }
}

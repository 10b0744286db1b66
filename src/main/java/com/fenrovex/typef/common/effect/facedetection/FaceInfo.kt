/*
 * Holds one tracked face's pose data and the frame and face indices FaceTracker uses to find its
 * landmarks. It also remaps a landmark into the orientation named by source.
 */
package com.fenrovex.typef.common.effect.facedetection

class FaceInfo {
    var orientation = 0
    var source = ImageSource.PHOTO_EDIT
    var scale = 0
    var faceIndex = 0
    var rotation = FloatArray(3)
    var translation = FloatArray(3)
    var frameIndex = 0
    var sizebyWidth: Float = 0f

    /**
     * Overwrites the first two entries of the array FaceTracker returns, swapping and mirroring
     * them (1 - value) according to source. For ORIENTATION_90, a result of (0.2, 0.7) becomes
     * (0.3, 0.8). PHOTO_EDIT, the default, gives (0, 0).
     */
    fun getPosition(x: Int, y: Int): FloatArray {
        val result = FaceTracker.shared.getFacePosition(frameIndex, faceIndex, x, y)
        var h: Float
        var v: Float
        when (source) {
            ImageSource.ORIENTATION_0 -> {
                h = result[0]
                v = 1f - result[1]
            }
            ImageSource.ORIENTATION_90 -> {
                h = 1f - result[1]
                v = 1f - result[0]
            }
            ImageSource.ORIENTATION_180 -> {
                h = 1f - result[0]
                v = result[1]
            }
            ImageSource.ORIENTATION_270 -> {
                h = result[1]
                v = result[0]
            }
            ImageSource.ORIENTATION_0_FRONT -> {
                h = 1f - result[0]
                v = 1f - result[1]
            }
            ImageSource.ORIENTATION_90_FRONT -> {
                h = result[1]
                v = 1f - result[0]
            }
            ImageSource.ORIENTATION_180_FRONT -> {
                h = result[0]
                v = result[1]
            }
            ImageSource.ORIENTATION_270_FRONT -> {
                h = 1f - result[1]
                v = result[0]
            }
            else -> {
                h = 0f
                v = 0f
            }
        }
        result[0] = h
        result[1] = v
        return result
    }
}

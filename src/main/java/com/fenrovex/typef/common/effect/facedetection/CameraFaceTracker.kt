/*
 * Sends camera frames to the shared FaceTracker with this tracker's fixed frame size and camera
 * type, plus the current orientation and flip, which callers may change between frames.
 * stopTracker ends tracking.
 */
package com.fenrovex.typef.common.effect.facedetection

import com.galratec.mvpbase.mvp.utils.DebugLog

class CameraFaceTracker(
    private val camWidth: Int,
    private val camHeight: Int,
    var orientation: Int,
    var flip: Boolean,
    private val cameraType: CameraType) {

    fun processImage(imageData: ByteArray): List<FaceInfo>? {
        DebugLog.d("Orientation: $orientation")
        val flipInt = if (flip) 1 else 0
        return FaceTracker.shared.processCameraFrame(
            orientation,
            flipInt,
            camWidth,
            camHeight,
            imageData,
            cameraType
        )
    }

    fun stopTracker() {
        // A failure while stopping is only logged, and one without a message leaves no trace.
        try {
            FaceTracker.shared.stopTrackProcess()
        } catch (e: Exception) {
            e.message?.let { DebugLog.e(it) }
        }
    }

    companion object {
        const val FRONT_CAM: Int = 1
        const val BACK_CAM: Int = 0
    }
}

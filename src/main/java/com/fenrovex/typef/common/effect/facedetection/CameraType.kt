/*
 * Tells FaceTracker which of two camera kinds produced a frame.
 */
package com.fenrovex.typef.common.effect.facedetection

/**
 *  camera1 == 0
 *  camera2 == 1
 */
enum class CameraType {
    Camera1,
    Camera2
}

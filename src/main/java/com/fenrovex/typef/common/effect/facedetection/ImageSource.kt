/*
 * Orientations that landmarks can be remapped for, each with a FRONT variant, plus the PHOTO_EDIT
 * default.
 */
package com.fenrovex.typef.common.effect.facedetection

enum class ImageSource {
    PHOTO_EDIT,
    ORIENTATION_0,
    ORIENTATION_90,
    ORIENTATION_180,
    ORIENTATION_270,
    ORIENTATION_0_FRONT,
    ORIENTATION_90_FRONT,
    ORIENTATION_180_FRONT,
    ORIENTATION_270_FRONT
}

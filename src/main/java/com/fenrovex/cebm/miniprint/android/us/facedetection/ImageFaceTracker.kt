package com.fenrovex.cebm.miniprint.android.us.facedetection

import android.graphics.Bitmap

import com.fenrovex.typef.common.effect.facedetection.FaceInfo
import com.fenrovex.typef.common.effect.facedetection.FaceTracker

class ImageFaceTracker {

    /**
     * process a image and return face info as a list
     * @param frameIndex index of the frame passed to the face tracker
     * @param bitmap photo image
     * @param isCameraImage when false, images wider than [MAX_WIDTH] are scaled down first
     */
    fun processImage(frameIndex: Int, bitmap: Bitmap, isCameraImage: Boolean = false): List<FaceInfo> {
        var imageWidth: Int
        var imageHeight: Int
        // Camera images are never scaled, whatever their width.
        if (!isCameraImage && bitmap.width > MAX_WIDTH) {
            imageWidth = MAX_WIDTH
            // Keeps the aspect ratio: a 4032x3024 image becomes 1080 / (4032 / 3024) = 1080 /
            // 1.333 = 810 pixels high.
            imageHeight = Math.round(MAX_WIDTH / (bitmap.width.toFloat() / bitmap.height.toFloat()))
        } else {
            imageWidth = bitmap.width
            imageHeight = bitmap.height
        }
        val resizeBitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false)
        val bytes = convertToByte(resizeBitmap)
        // Safe only because the pixels were already copied into bytes; the tracker receives the
        // array, not the bitmap.
        if (resizeBitmap !== bitmap) {
            resizeBitmap.recycle()
        }
        val faceTracking = FaceTracker.shared
        // The width and height passed here must match the bitmap the bytes came from, or the
        // tracker reads the buffer with the wrong stride.
        return faceTracking.processImageFrame(frameIndex, imageWidth, imageHeight, bytes).toList()
    }

    /**
     * stop tracker to release resource
     */
    fun stopTracker() {
        FaceTracker.shared.stopTrackProcess()
    }

    // Writes the R, G and B channels of each pixel consecutively into the output buffer
    private fun convertToByte(bitmap: Bitmap): ByteArray {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        val byteOutput = ByteArray(width * height * 3)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val index = intArrayOf(0, 0)
        pixels.forEach {
            byteOutput[index[0] + 0] = (it shr 16 and 0xff).toByte()
            byteOutput[index[0] + 1] = (it shr 8 and 0xff).toByte()
            byteOutput[index[0] + 2] = (it and 0xff).toByte()
            // Advances by 3 because no alpha byte is written.
            index[0] += 3
        }
        return byteOutput
    }

    companion object {
        val MAX_WIDTH = 1080
    }
}

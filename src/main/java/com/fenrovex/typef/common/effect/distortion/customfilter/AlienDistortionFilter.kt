/*
 * Bulges up to four circular image regions, one per detected face, in a GPUImage fragment shader.
 * onInit looks up the uniform locations, onInitialized sends the stored values, and apply
 * recomputes centers and radii from face data and sends them again. GPUImageFilter's setFloat and
 * setPoint queue each update until the next draw, so the location arrays must hold the real
 * locations from onInit before those queued updates run.
 */
package com.fenrovex.typef.common.effect.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20

import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.distortion.IDistortionFilter
import com.fenrovex.typef.common.effect.facedetection.FaceInfo
import com.galratec.mvpbase.mvp.utils.DebugLog

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

class AlienDistortionFilter : GPUImageFilter(NO_FILTER_VERTEX_SHADER, SHADER_STRING),
    IDistortionFilter {

    /**
     * Slot i feeds shader uniforms center{i+1} and radius{i+1}; every slot starts at the texture
     * middle with radius 0.
     */
    private var center: Array<PointF> = Array(4) { PointF(0.5f, 0.5f) }
    private var radius: Array<Float> = Array(4) { 0.0f }
    private var mCenter: Array<Int> = Array(4) { 1 }
    private var mRadius: Array<Int> = Array(4) { 1 }

    override fun getGpuImageFilter(): GPUImageFilter {
        return this
    }

    override fun onInit() {
        super.onInit()
        for (i in 0 until 4) {
            // Names must match the shader's center1..center4 and radius1..radius4 uniforms, or the
            // lookup returns -1.
            val radi = "radius" + (i + 1)
            val cente = "center" + (i + 1)
            mRadius[i] = GLES20.glGetUniformLocation(getProgram(), radi)
            mCenter[i] = GLES20.glGetUniformLocation(getProgram(), cente)
        }
    }

    override fun onInitialized() {
        super.onInitialized()
        // Resends the stored values so anything computed before the program existed reaches the
        // shader.
        for (i in 0 until 4) {
            setFloat(mRadius[i], radius[i])
            setPoint(mCenter[i], center[i])
        }
    }

    override fun getDefaultValueFilter(): Int {
        return 0
    }

    override fun isGPUImageRGBFilter(): Boolean {
        return false
    }

    /**
     * Not adjustable: canAdjust is false, the default value is 0 and the adjust methods do
     * nothing.
     */
    override fun canAdjust(): Boolean {
        return false
    }

    override fun adjust(percentage: Int) {
        //No Implement
    }

    override fun adjustGreen(percentage: Int) {
        //No Implement
    }

    override fun adjustBlue(percentage: Int) {
        //No Implement
    }

    /**
     * Updates the first faceData.size slots, at most four. Slots beyond that are reset.
     */
    override fun apply(faceData: List<FaceInfo>, width: Int, screenApply : BasicEffectView.Screen) {
        DebugLog.e(faceData.size.toString())
        // Only the first four faces get a region; faces past the fourth are ignored.
        for (i in 0 until minOf(faceData.size, center.size)) {
            val nose = faceData[i].getPosition(12, 1)
            center[i] = PointF(nose[0], nose[1])
            // Radius is face scale over twice the width, floored at 0.1; e.g. scale 120 and width
            // 1000 give 0.06, raised to 0.1, while scale 400 gives 0.2.
            radius[i] = faceData[i].scale / (2f * width)
            if (radius[i] < 0.1f) {
                radius[i] = 0.1f
            }
            setPoint(mCenter[i], center[i])
            setFloat(mRadius[i], radius[i])
        }
        // Unused slots (every slot with no faces) get radius 0. The shader skips any region whose
        // radius is not above 0, so those parts are drawn unchanged.
        if (faceData.size < center.size) {
            for (i in faceData.size until center.size) {
                center[i] = PointF(0.5f, 0.5f)
                radius[i] = 0f
                setFloat(mRadius[i], radius[i])
                setPoint(mCenter[i], center[i])
            }
        }
    }

    companion object {
        /**
         * For each slot with a positive radius, pixels within that radius of its center sample a
         * point farther out, pinching content toward the center: percent runs from 1.44 at the
         * center down to 1 at the edge, e.g. radius 0.1 and distance 0.05 give (1 + 0.2 * 0.5)^2 =
         * 1.21. Each call starts from the original coordinate, so where regions overlap, the later
         * slot's result replaces the earlier one.
         */
        val SHADER_STRING = """
             varying highp vec2 textureCoordinate;
             uniform sampler2D inputImageTexture;
             uniform highp float aspectRatio;
             uniform highp vec2 center1;
             uniform highp float radius1;
             uniform highp vec2 center2;
             uniform highp float radius2;
             uniform highp vec2 center3;
             uniform highp float radius3;
             uniform highp vec2 center4;
             uniform highp float radius4;

             highp vec2 textureAfter;

             void translateTexture(highp vec2 cen, highp float rad) {
                 highp float scale = -0.2;
                 highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, textureCoordinate.y);
                 highp float dist = distance(cen, textureCoordinateToUse);
                 textureCoordinateToUse = textureCoordinate;

                 if (dist < rad) {
                     textureAfter = textureCoordinateToUse - cen;
                     highp float percent = 1.0 - ((rad - dist) / rad) * scale;
                     percent = percent * percent;

                     textureAfter = textureAfter * percent;
                     textureAfter += cen;
                 }
             }

             void main() {
                 textureAfter = textureCoordinate;
                 if (radius1 > 0.0) {
                     translateTexture(center1, radius1);
                 }
                 if (radius2 > 0.0) {
                     translateTexture(center2, radius2);
                 }
                 if (radius3 > 0.0) {
                     translateTexture(center3, radius3);
                 }
                 if (radius4 > 0.0) {
                     translateTexture(center4, radius4);
                 }
                 gl_FragColor = texture2D(inputImageTexture, textureAfter);
             }
    """
    }
}

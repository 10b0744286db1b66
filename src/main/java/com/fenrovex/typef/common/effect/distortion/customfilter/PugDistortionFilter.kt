/*
 * Enlarges two small round areas on each face, for up to four faces, by pulling sampled texture
 * coordinates toward each area's center. apply reads landmarks (3, 5) and (3, 6) of each FaceInfo
 * as the two centers, gives both the same radius from the face scale and the frame width, and
 * pushes them to uniforms centerN and radiusN. onInit must run before apply so that those uniform
 * locations exist. onInitialized uploads the stored arrays once the program is ready.
 */
package com.fenrovex.typef.common.effect.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20

import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.distortion.IDistortionFilter
import com.fenrovex.typef.common.effect.facedetection.FaceInfo
import com.galratec.mvpbase.mvp.utils.DebugLog

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Serves as its own GPU filter for the IDistortionFilter interface, using the library's
 * pass-through vertex shader.
 */
class PugDistortionFilter : GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, SHADER_STRING), IDistortionFilter {
    /**
     * Face i owns slots 2i and 2i+1; faces beyond the fourth are not drawn.
     */
    private var center = Array(8) { PointF(0.5f, 0.5f) }
    /**
     * Radius per slot in texture units relative to the frame width; a radius of 0 turns the slot
     * off in the shader.
     */
    private var radius = Array(8) { 0f }
    /**
     * Uniform locations indexed by slot, filled in by onInit.
     */
    private var mCenter = Array(8) { 1 }
    private var mRadius = Array(8) { 1 }
    /**
     * Slots per face; apply derives the face limit as center.size / pointPerFace = 4.
     */
    private val pointPerFace = 2

    override fun getGpuImageFilter(): GPUImageFilter {
        return this
    }

    override fun isGPUImageRGBFilter(): Boolean {
        return false
    }

    override fun onInit() {
        super.onInit()
        // Slot i maps to the uniform names with suffix i + 1, so radius1 through radius8.
        for (i in 0 until center.size) {
            val radiusName = "radius${i + 1}"
            val centerName = "center${i + 1}"
            mRadius[i] = GLES20.glGetUniformLocation(program, radiusName)
            mCenter[i] = GLES20.glGetUniformLocation(program, centerName)
        }
    }

    override fun onInitialized() {
        super.onInitialized()
        // Uploads the current arrays, so before any apply every slot is sent with radius 0 and
        // stays off.
        for (i in 0 until center.size) {
            setFloat(mRadius[i], radius[i])
            setPoint(mCenter[i], center[i])
        }
    }

    override fun apply(faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen) {
        // Slots of faces that are gone are cleared below, so fewer faces than before leaves no
        // stale warps on screen.
        for (i in 0 until minOf(faceData.size, center.size / pointPerFace)) {
            // Example: face 2 uses slots 4 and 5, which are the uniforms center5/radius5 and
            // center6/radius6.
            val j = i * pointPerFace
            var p = faceData[i].getPosition(3, 5)
            center[j] = PointF(p[0], p[1])
            // Example: scale 600 with width 1000 gives 600 / 12000 = 0.05. There is no lower
            // bound, so a scale of 0 gives radius 0 and the shader skips that slot.
            radius[j] = faceData[i].scale.toFloat() / (12 * width)
            DebugLog.e("${radius[j]}")
            setPoint(mCenter[j], center[j])
            setFloat(mRadius[j], radius[j])
            p = faceData[i].getPosition(3, 6)
            center[j + 1] = PointF(p[0], p[1])
            radius[j + 1] = faceData[i].scale.toFloat() / (12 * width)
            DebugLog.e("${radius[j + 1]}")
            setPoint(mCenter[j + 1], center[j + 1])
            setFloat(mRadius[j + 1], radius[j + 1])
        }
        // Zeroing the radius turns every unused slot off in the shader, which draws only slots
        // with a radius above 0.
        if (faceData.size * pointPerFace < center.size) {
            // Starts at the first slot after the last face's pair. With four or more faces the
            // condition above is false and nothing is cleared.
            for (j in faceData.size * pointPerFace until center.size) {
                center[j] = PointF(0.5f, 0.5f)
                radius[j] = 0f
                setFloat(mRadius[j], radius[j])
                setPoint(mCenter[j], center[j])
            }
        }
    }

    /**
     * Default value 0; with the empty adjust methods and canAdjust returning false, this filter
     * has no strength setting.
     */
    override fun getDefaultValueFilter(): Int {
        return 0
    }

    override fun adjust(percentage: Int) {

    }

    override fun adjustGreen(percentage: Int) {

    }

    override fun adjustBlue(percentage: Int) {

    }

    override fun canAdjust(): Boolean {
        return false
    }

    companion object {
        /**
         * Each of the eight slots runs translateTexture with scale 0.4. Inside the radius the
         * sample point is cen + (pixel - cen) * p², where p = 1 - 0.4 * (rad - dist) / rad, so at
         * the center p² = 0.36 and content is enlarged about 2.8 times, easing to no change at the
         * rim. Distance is not rescaled, so the areas are round in texture space, and a later slot
         * overwrites textureAfter where areas overlap.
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
             uniform highp vec2 center5;
             uniform highp float radius5;
             uniform highp vec2 center6;
             uniform highp float radius6;
             uniform highp vec2 center7;
             uniform highp float radius7;
             uniform highp vec2 center8;
             uniform highp float radius8;

             highp vec2 textureAfter;

             void translateTexture(highp vec2 cen, highp float rad,highp float scale) {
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
                     translateTexture(center1, radius1,0.4);
                 }
                 if (radius2 > 0.0) {
                     translateTexture(center2, radius2,0.4);
                 }
                 if (radius3 > 0.0) {
                     translateTexture(center3, radius3,0.4);
                 }
                 if (radius4 > 0.0) {
                     translateTexture(center4, radius4,0.4);
                 }
                 if (radius5 > 0.0) {
                     translateTexture(center5, radius5,0.4);
                 }
                 if (radius6 > 0.0) {
                     translateTexture(center6, radius6,0.4);
                 }
                 if (radius7 > 0.0) {
                     translateTexture(center7, radius7,0.4);
                 }
                 if (radius8 > 0.0) {
                     translateTexture(center8, radius8,0.4);
                 }
                 gl_FragColor = texture2D(inputImageTexture, textureAfter);
             }
    """
    }
}

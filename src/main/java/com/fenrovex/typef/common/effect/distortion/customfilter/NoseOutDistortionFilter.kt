/*
 * Magnifies a round area around each of up to four detected faces by sampling texture coordinates
 * that are pulled toward a center point inside a radius. apply turns each FaceInfo into a center
 * from landmark getPosition(12, 1) and a radius from the face scale and the frame width. It stores
 * both in the center and radius arrays and pushes them to the matching shader uniforms. onInit
 * must run first to look up the uniform locations, and onInitialized then uploads the stored
 * values. In the shader, the faceRotation and screenRotation uniforms decide whether vertical
 * distance is rescaled, which changes the shape of the warped area.
 */
package com.fenrovex.typef.common.effect.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20

import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.distortion.IDistortionFilter
import com.fenrovex.typef.common.effect.facedetection.FaceInfo
import com.fenrovex.typef.common.effect.facedetection.ImageSource
import com.galratec.mvpbase.mvp.utils.DebugLog

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

import kotlin.math.sqrt

/**
 * Serves as its own GPU filter for the IDistortionFilter interface, with SHADER_STRING as the
 * fragment shader and the library's pass-through vertex shader.
 */
class NoseOutDistortionFilter : GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, SHADER_STRING), IDistortionFilter {

    /**
     * Value uploaded to the screenRotation uniform in onInitialized. It stays 0 in this class, so
     * the shader uses plain round distance unless faceRotation selects the landscape path.
     */
    private var screenRotation: Float = 0f
    /**
     * Uniform location of screenRotation, looked up in onInit.
     */
    private var mScreenRotation: Int = 0
    /**
     * Holds the uniform location of faceRotation, and apply writes 1 or 0 to that uniform through
     * it.
     */
    private var faceRotation: Int = 0
    /**
     * Index i holds the face at faceData[i], so faces past the fourth in the list get no slot and
     * are not warped.
     */
    private var center = Array(4) { PointF(0.5f, 0.5f) }
    /**
     * Radius per slot in texture units, scaled to the frame width; a radius of 0 makes the shader
     * skip the slot.
     */
    private var radius = Array(4) { 0f }

    /**
     * Uniform locations of center1..center4 and radius1..radius4 in slot order, filled in by
     * onInit.
     */
    private var mCenter = Array(4) { 1 }
    private var mRadius = Array(4) { 1 }

    override fun getGpuImageFilter(): GPUImageFilter {
        return this
    }

    override fun isGPUImageRGBFilter(): Boolean {
        return false
    }

    override fun onInit() {
        super.onInit()
        mScreenRotation = GLES20.glGetUniformLocation(program, "screenRotation")
        // Uniform names are 1-based (radius1..radius4) while slots are 0-based, hence i + 1.
        for (i in 0 until 4) {
            val radiusName = "radius${i + 1}"
            val centerName = "center${i + 1}"
            mRadius[i] = GLES20.glGetUniformLocation(program, radiusName)
            mCenter[i] = GLES20.glGetUniformLocation(program, centerName)
        }
        faceRotation = GLES20.glGetUniformLocation(program, "faceRotation")
    }

    override fun onInitialized() {
        super.onInitialized()
        // Uploads the arrays as they stand, so before any apply every slot starts with radius 0
        // and is off.
        setFloat(mScreenRotation, screenRotation)
        for (i in 0 until 4) {
            setFloat(mRadius[i], radius[i])
            setPoint(mCenter[i], center[i])
        }
    }

    override fun apply(faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen) {
        DebugLog.e("${faceData.size}")
        // At most four faces are handled, one slot each.
        for (i in 0 until minOf(faceData.size, center.size)) {
            val source = faceData[i].source
            // Example: scale 400 with width 1000 gives 400 / 2000 = 0.2, which the orientation
            // branches below raise to 0.28.
            radius[i] = faceData[i].scale.toFloat() / (2 * width)
            // faceRotation is one uniform shared by all slots, so the value written for the last
            // face in the loop is the one in effect at draw time. Sources not listed here keep the
            // unscaled radius and leave faceRotation unchanged.
            when (source) {
                ImageSource.ORIENTATION_0_FRONT, ImageSource.ORIENTATION_0 -> {
                    // 1 sends the shader to transformDistortionLandscape, which halves vertical
                    // distance, so the warped area reaches twice as far up and down as it does
                    // sideways.
                    setFloat(faceRotation, 1f)
                    radius[i] = radius[i] * 1.4f
                }
                ImageSource.ORIENTATION_90_FRONT, ImageSource.ORIENTATION_90, ImageSource.ORIENTATION_270, ImageSource.ORIENTATION_270_FRONT -> {
                    // 0 together with screenRotation 0 makes the shader use plain round distance.
                    setFloat(faceRotation, 0f)
                    radius[i] = radius[i] * 1.4f
                }
                ImageSource.ORIENTATION_180, ImageSource.ORIENTATION_180_FRONT -> {
                    setFloat(faceRotation, 1f)
                    radius[i] = radius[i] * 1.4f
                }
                else -> {
                }
            }
            // The shader compares this point directly with textureCoordinate, so it must be in
            // 0..1 texture coordinates.
            val p = faceData[i].getPosition(12, 1)
            center[i] = PointF(p[0], p[1])
            // The floor keeps small or distant faces visibly warped. Example: scale 50 with width
            // 1000 gives 0.025 * 1.4 = 0.035, which is raised to 0.05.
            if (radius[i] < 0.05f) {
                radius[i] = 0.05f
            }
            setPoint(mCenter[i], center[i])
            setFloat(mRadius[i], radius[i])
        }
        // Slots past the face count are zeroed so the shader skips them; an empty list zeroes
        // every slot.
        if (faceData.size < center.size) {
            for (j in faceData.size until center.size) {
                center[j] = PointF(0.5f, 0.5f)
                radius[j] = 0f
                setFloat(mRadius[j], radius[j])
                setPoint(mCenter[j], center[j])
            }
        }
    }
    /**
     * Returns the straight-line distance between landmarks (10, 10) and (10, 9), in the units
     * getPosition returns.
     */
    private fun getRadius(face: FaceInfo): Float {
        val p1 = face.getPosition(10, 10)
        val p2 = face.getPosition(10, 9)
        return sqrt((p1[0] - p2[0]) * (p1[0] - p2[0]) + (p1[1] - p2[1]) * (p1[1] - p2[1]))
    }

    /**
     * Reports 0 as the default; together with the empty adjust methods below, the filter offers no
     * strength setting.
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

    /**
     * false tells callers that this filter has no adjustable strength, matching the empty adjust
     * methods above.
     */
    override fun canAdjust(): Boolean {
        return false
    }

    companion object {
        /**
         * Inside rad, translateTexture samples from cen + (pixel - cen) * p², where p = 1 - 0.375
         * * (rad - dist) / rad. At the center p² = 0.625² ≈ 0.39, which enlarges the middle about
         * 2.6 times, and at the rim p² = 1, so the edge meets the unwarped image. Every slot
         * starts from the original textureCoordinate and overwrites textureAfter, so where two
         * areas overlap the higher-numbered slot wins. transformDistortion1 stretches vertical
         * distance by 2.3, which flattens the area vertically.
         */
        val SHADER_STRING = """
            varying highp vec2 textureCoordinate;
            uniform sampler2D inputImageTexture;
            uniform highp float aspectRatio;
            uniform highp float faceRotation;
            uniform highp float screenRotation;

            uniform highp vec2 center1;
            uniform highp float radius1;
            uniform highp vec2 center2;
            uniform highp float radius2;
            uniform highp vec2 center3;
            uniform highp float radius3;
            uniform highp vec2 center4;
            uniform highp float radius4;

            highp vec2 textureAfter;

            void translateTexture(highp vec2 cen, highp float rad, highp float valueY) {
                highp float scale = 0.375;
                highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, valueY);
                if (faceRotation == 2.0) {
                    textureCoordinateToUse = vec2(valueY, textureCoordinate.x);
                }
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

            void transformDistortion(highp float valueY) {
                if (radius1 > 0.0) {
                    translateTexture(center1, radius1, valueY);
                }

                if (radius2 > 0.0) {
                    translateTexture(center2, radius2, valueY);
                }

                if (radius3 > 0.0) {
                    translateTexture(center3, radius3, valueY);
                }

                if (radius4 > 0.0) {
                    translateTexture(center4, radius4, valueY);
                }
            }

            void transformDistortion1() {
                if (radius1 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center1.y) * 2.3) + center1.y;
                    translateTexture(center1, radius1, valueY);
                }

                if (radius2 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center2.y) * 2.3) + center2.y;
                    translateTexture(center2, radius2, valueY);
                }

                if (radius3 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center3.y) * 2.3) + center3.y;
                    translateTexture(center3, radius3, valueY);
                }

                if (radius4 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center4.y) * 2.3) + center4.y;
                    translateTexture(center4, radius4, valueY);
                }
            }

            void transformDistortionLandscape() {
                if (radius1 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center1.y) * 0.5) + center1.y;
                    translateTexture(center1, radius1, valueY);
                }

                if (radius2 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center2.y) * 0.5) + center2.y;
                    translateTexture(center2, radius2, valueY);
                }

                if (radius3 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center3.y) * 0.5) + center3.y;
                    translateTexture(center3, radius3, valueY);
                }

                if (radius4 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center4.y) * 0.5) + center4.y;
                    translateTexture(center4, radius4, valueY);
                }
            }

            void main() {
                textureAfter = textureCoordinate;

                if (faceRotation == 1.0 || faceRotation == 3.0) {
                    transformDistortionLandscape();
                } else if (screenRotation == 2.0) {
                    transformDistortion1();
                }  else if (screenRotation == 1.0) {
                    transformDistortionLandscape();
                } else {
                    transformDistortion(textureCoordinate.y);
                }

                gl_FragColor = texture2D(inputImageTexture, textureAfter);
            }
        """

    }

}
